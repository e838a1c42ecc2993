/*
 * Stand-in for the native GmSSL library (libgmssl.so), which is not available:
 * implements the natives that SecurityManager calls, on OpenSSL 3.
 *
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o libgmssl.so gmssl.c -lcrypto
 *
 * Formats: private keys are PKCS#8 PEM (encrypted ones with AES-256-CBC),
 * public keys SubjectPublicKeyInfo PEM; every PEM ends with a newline.
 * Failures give null (byte[] / String[]) or "" (String), as SecurityManager expects.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <openssl/bio.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/pem.h>
#include <openssl/pkcs12.h>
#include <openssl/rsa.h>
#include <openssl/x509.h>

#define DEFAULT_RSA_BITS 2048
#define SM2_DEFAULT_ID "1234567812345678" /* GM/T 0009 default user ID */

/* ---- JNI helpers ---- */

/* Copy of a Java string as a NUL-terminated C string; NULL if s is null. */
static char *jstr_dup(JNIEnv *env, jstring s)
{
    const char *utf;
    char *copy;

    if (s == NULL)
        return NULL;
    utf = (*env)->GetStringUTFChars(env, s, NULL);
    if (utf == NULL)
        return NULL;
    copy = strdup(utf);
    (*env)->ReleaseStringUTFChars(env, s, utf);
    return copy;
}

/* Copy of a Java byte array, NUL-terminated; NULL if a is null or empty. */
static unsigned char *jbytes_dup(JNIEnv *env, jbyteArray a, size_t *len)
{
    jsize n;
    unsigned char *copy;

    *len = 0;
    if (a == NULL || (n = (*env)->GetArrayLength(env, a)) <= 0)
        return NULL;
    copy = malloc((size_t)n + 1);
    if (copy == NULL)
        return NULL;
    (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)copy);
    copy[n] = '\0';
    *len = (size_t)n;
    return copy;
}

static jbyteArray new_jbytes(JNIEnv *env, const unsigned char *buf, size_t len)
{
    jbyteArray a = (*env)->NewByteArray(env, (jsize)len);

    if (a != NULL && len > 0)
        (*env)->SetByteArrayRegion(env, a, 0, (jsize)len, (const jbyte *)buf);
    return a;
}

static jstring new_jstr(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, s != NULL ? s : "");
}

/* ---- OpenSSL helpers ---- */

/* Password callback: u is the password; never falls back to a terminal prompt. */
static int pass_cb(char *buf, int size, int rwflag, void *u)
{
    size_t len;

    (void)rwflag;
    if (u == NULL || size <= 0)
        return -1;
    len = strlen((const char *)u);
    if (len > (size_t)size)
        len = (size_t)size;
    memcpy(buf, u, len);
    return (int)len;
}

/* Contents of a memory BIO as a malloc'd NUL-terminated string. */
static char *bio_to_str(BIO *bio)
{
    char *data;
    long len = BIO_get_mem_data(bio, &data);
    char *s;

    if (len < 0)
        return NULL;
    s = malloc((size_t)len + 1);
    if (s == NULL)
        return NULL;
    memcpy(s, data, (size_t)len);
    s[len] = '\0';
    return s;
}

/* Private key from PEM (encrypted or not, PKCS#8 or traditional). */
static EVP_PKEY *read_private_key(const unsigned char *pem, size_t len, const char *pass)
{
    BIO *bio;
    EVP_PKEY *pkey;

    if (pem == NULL || len == 0)
        return NULL;
    bio = BIO_new_mem_buf(pem, (int)len);
    if (bio == NULL)
        return NULL;
    pkey = PEM_read_bio_PrivateKey(bio, NULL, pass_cb, (void *)pass);
    BIO_free(bio);
    return pkey;
}

/* Private key as PKCS#8 PEM, encrypted with AES-256-CBC when pass is not NULL. */
static char *private_key_pem(EVP_PKEY *pkey, const char *pass)
{
    BIO *bio = BIO_new(BIO_s_mem());
    char *s = NULL;
    int ok;

    if (bio == NULL)
        return NULL;
    if (pass != NULL)
        ok = PEM_write_bio_PKCS8PrivateKey(bio, pkey, EVP_aes_256_cbc(),
                                           NULL, 0, pass_cb, (void *)pass);
    else
        ok = PEM_write_bio_PKCS8PrivateKey(bio, pkey, NULL, NULL, 0, NULL, NULL);
    if (ok)
        s = bio_to_str(bio);
    BIO_free(bio);
    return s;
}

/* Public key as SubjectPublicKeyInfo PEM. */
static char *public_key_pem(EVP_PKEY *pkey)
{
    BIO *bio = BIO_new(BIO_s_mem());
    char *s = NULL;

    if (bio == NULL)
        return NULL;
    if (PEM_write_bio_PUBKEY(bio, pkey))
        s = bio_to_str(bio);
    BIO_free(bio);
    return s;
}

/* New key for alg "rsa" (bits), "ecdsa" (prime256v1) or "sm2" (SM2 curve). */
static EVP_PKEY *generate_key(const char *alg, int bits)
{
    EVP_PKEY_CTX *ctx = NULL;
    EVP_PKEY *pkey = NULL;
    int ok = 0;

    if (alg == NULL)
        return NULL;
    if (strcasecmp(alg, "rsa") == 0) {
        ctx = EVP_PKEY_CTX_new_from_name(NULL, "RSA", NULL);
        ok = ctx != NULL && EVP_PKEY_keygen_init(ctx) > 0
             && EVP_PKEY_CTX_set_rsa_keygen_bits(ctx, bits > 0 ? bits : DEFAULT_RSA_BITS) > 0;
    } else if (strcasecmp(alg, "ecdsa") == 0) {
        ctx = EVP_PKEY_CTX_new_from_name(NULL, "EC", NULL);
        ok = ctx != NULL && EVP_PKEY_keygen_init(ctx) > 0
             && EVP_PKEY_CTX_set_group_name(ctx, "prime256v1") > 0;
    } else if (strcasecmp(alg, "sm2") == 0) {
        ctx = EVP_PKEY_CTX_new_from_name(NULL, "SM2", NULL);
        ok = ctx != NULL && EVP_PKEY_keygen_init(ctx) > 0
             && EVP_PKEY_CTX_set_group_name(ctx, "SM2") > 0;
    }
    if (ok && EVP_PKEY_keygen(ctx, &pkey) <= 0)
        pkey = NULL;
    EVP_PKEY_CTX_free(ctx);
    return pkey;
}

/* ---- natives ---- */

/* String[]{encrypted private key PEM, public key PEM} for (alg, bits, password). */
JNIEXPORT jobjectArray JNICALL
Java_com_wellebex_securitygmu_GmSSL_generateRSAKeyPair(JNIEnv *env, jobject self,
                                                       jstring jalg, jint bits, jstring jpass)
{
    char *alg = jstr_dup(env, jalg);
    char *pass = jstr_dup(env, jpass);
    EVP_PKEY *pkey;
    char *priv = NULL, *pub = NULL;
    jclass string_class;
    jobjectArray result = NULL;

    (void)self;
    ERR_clear_error();
    pkey = generate_key(alg, bits);
    if (pkey != NULL) {
        priv = private_key_pem(pkey, pass != NULL ? pass : "");
        pub = public_key_pem(pkey);
    }
    if (priv != NULL && pub != NULL
        && (string_class = (*env)->FindClass(env, "java/lang/String")) != NULL
        && (result = (*env)->NewObjectArray(env, 2, string_class, NULL)) != NULL) {
        (*env)->SetObjectArrayElement(env, result, 0, new_jstr(env, priv));
        (*env)->SetObjectArrayElement(env, result, 1, new_jstr(env, pub));
    }
    free(priv);
    free(pub);
    EVP_PKEY_free(pkey);
    free(alg);
    free(pass);
    ERR_clear_error();
    return result;
}

/* Base64 body of the (first) PEM block, on one line; "" if there is none. */
JNIEXPORT jstring JNICALL
Java_com_wellebex_securitygmu_GmSSL_getPublicKeyWithoutHead(JNIEnv *env, jobject self,
                                                            jstring jpem)
{
    char *pem = jstr_dup(env, jpem);
    BIO *bio = NULL;
    char *name = NULL, *header = NULL;
    unsigned char *data = NULL, *b64 = NULL;
    long len = 0;
    jstring result;

    (void)self;
    ERR_clear_error();
    if (pem != NULL && (bio = BIO_new_mem_buf(pem, -1)) != NULL
        && PEM_read_bio(bio, &name, &header, &data, &len) && len > 0
        && (b64 = malloc(((size_t)len + 2) / 3 * 4 + 1)) != NULL)
        EVP_EncodeBlock(b64, data, (int)len);
    result = new_jstr(env, (const char *)b64);
    free(b64);
    OPENSSL_free(name);
    OPENSSL_free(header);
    OPENSSL_free(data);
    BIO_free(bio);
    free(pem);
    ERR_clear_error();
    return result;
}

/* Public key PEM of the certificate (same form as generateRSAKeyPair); "" on failure. */
JNIEXPORT jstring JNICALL
Java_com_wellebex_securitygmu_GmSSL_getPublicKeyFromCert(JNIEnv *env, jobject self,
                                                         jstring jcert, jstring junused)
{
    char *cert_pem = jstr_dup(env, jcert);
    BIO *bio = NULL;
    X509 *cert = NULL;
    EVP_PKEY *pkey;
    char *pub = NULL;
    jstring result;

    (void)self;
    (void)junused;
    ERR_clear_error();
    if (cert_pem != NULL && (bio = BIO_new_mem_buf(cert_pem, -1)) != NULL
        && (cert = PEM_read_bio_X509(bio, NULL, NULL, NULL)) != NULL
        && (pkey = X509_get0_pubkey(cert)) != NULL)
        pub = public_key_pem(pkey);
    result = new_jstr(env, pub);
    free(pub);
    X509_free(cert);
    BIO_free(bio);
    free(cert_pem);
    ERR_clear_error();
    return result;
}

/*
 * Signature over data with (alg, digest, data, encrypted private key PEM, password):
 * RSA PKCS#1 v1.5 or DER ECDSA with the named digest (SHA-256 if unknown),
 * SM2 with SM3 and the default user ID for SM2 keys. null on failure.
 */
JNIEXPORT jbyteArray JNICALL
Java_com_wellebex_securitygmu_GmSSL_sign(JNIEnv *env, jobject self, jstring jalg,
                                         jstring jdigest, jbyteArray jdata,
                                         jbyteArray jkey, jstring jpass)
{
    char *digest = jstr_dup(env, jdigest);
    char *pass = jstr_dup(env, jpass);
    size_t data_len, key_len, sig_len = 0;
    unsigned char *data = jbytes_dup(env, jdata, &data_len);
    unsigned char *key = jbytes_dup(env, jkey, &key_len);
    unsigned char *sig = NULL;
    EVP_PKEY *pkey;
    EVP_PKEY_CTX *pctx = NULL;
    EVP_MD_CTX *mctx = NULL;
    const EVP_MD *md;
    int ok;
    jbyteArray result = NULL;

    (void)self;
    (void)jalg;
    ERR_clear_error();
    pkey = read_private_key(key, key_len, pass != NULL ? pass : "");
    if (pkey != NULL && jdata != NULL && (mctx = EVP_MD_CTX_new()) != NULL) {
        if (EVP_PKEY_is_a(pkey, "SM2")) {
            md = EVP_sm3();
            ok = (pctx = EVP_PKEY_CTX_new_from_pkey(NULL, pkey, NULL)) != NULL
                 && EVP_PKEY_CTX_set1_id(pctx, SM2_DEFAULT_ID, strlen(SM2_DEFAULT_ID)) > 0;
            if (ok)
                EVP_MD_CTX_set_pkey_ctx(mctx, pctx);
        } else {
            if (digest == NULL || (md = EVP_get_digestbyname(digest)) == NULL)
                md = EVP_sha256();
            ok = 1;
        }
        if (ok && EVP_DigestSignInit(mctx, NULL, md, NULL, pkey) > 0
            && EVP_DigestSign(mctx, NULL, &sig_len, data, data_len) > 0
            && (sig = malloc(sig_len)) != NULL
            && EVP_DigestSign(mctx, sig, &sig_len, data, data_len) > 0)
            result = new_jbytes(env, sig, sig_len);
    }
    free(sig);
    EVP_MD_CTX_free(mctx);
    EVP_PKEY_CTX_free(pctx);
    EVP_PKEY_free(pkey);
    free(key);
    free(data);
    free(pass);
    free(digest);
    ERR_clear_error();
    return result;
}

/*
 * Plaintext of ciphertext made with the public key, for (alg, padding,
 * password, encrypted private key PEM, ciphertext). padding is an RSA_*_PADDING
 * value (1 = PKCS#1 v1.5) for RSA keys; SM2 keys use SM2 decryption. null on failure.
 */
JNIEXPORT jbyteArray JNICALL
Java_com_wellebex_securitygmu_GmSSL_publicKeyDecrypt(JNIEnv *env, jobject self, jstring jalg,
                                                     jint padding, jstring jpass,
                                                     jbyteArray jkey, jbyteArray jin)
{
    char *pass = jstr_dup(env, jpass);
    size_t key_len, in_len, out_len = 0;
    unsigned char *key = jbytes_dup(env, jkey, &key_len);
    unsigned char *in = jbytes_dup(env, jin, &in_len);
    unsigned char *out = NULL;
    EVP_PKEY *pkey;
    EVP_PKEY_CTX *ctx = NULL;
    jbyteArray result = NULL;

    (void)self;
    (void)jalg;
    ERR_clear_error();
    pkey = read_private_key(key, key_len, pass != NULL ? pass : "");
    if (pkey != NULL && in != NULL
        && (ctx = EVP_PKEY_CTX_new_from_pkey(NULL, pkey, NULL)) != NULL
        && EVP_PKEY_decrypt_init(ctx) > 0
        && (!EVP_PKEY_is_a(pkey, "RSA") || padding <= 0
            || EVP_PKEY_CTX_set_rsa_padding(ctx, padding) > 0)
        && EVP_PKEY_decrypt(ctx, NULL, &out_len, in, in_len) > 0
        && (out = malloc(out_len > 0 ? out_len : 1)) != NULL
        && EVP_PKEY_decrypt(ctx, out, &out_len, in, in_len) > 0)
        result = new_jbytes(env, out, out_len);
    if (out != NULL)
        OPENSSL_cleanse(out, out_len);
    free(out);
    EVP_PKEY_CTX_free(ctx);
    EVP_PKEY_free(pkey);
    free(in);
    free(key);
    free(pass);
    ERR_clear_error();
    return result;
}

/*
 * PKCS#12 (DER) for (alg, certificate PEM or "", encrypted private key PEM,
 * password); the password opens the key and protects the PKCS#12. null on failure.
 */
JNIEXPORT jbyteArray JNICALL
Java_com_wellebex_securitygmu_GmSSL_generateP12Cert(JNIEnv *env, jobject self, jstring jalg,
                                                    jstring jcert, jstring jkey, jstring jpass)
{
    char *cert_pem = jstr_dup(env, jcert);
    char *key_pem = jstr_dup(env, jkey);
    char *pass = jstr_dup(env, jpass);
    const char *password = pass != NULL ? pass : "";
    BIO *bio = NULL;
    X509 *cert = NULL;
    EVP_PKEY *pkey = NULL;
    PKCS12 *p12 = NULL;
    unsigned char *der = NULL;
    int der_len = 0, ok = 1;
    jbyteArray result = NULL;

    (void)self;
    (void)jalg;
    ERR_clear_error();
    if (cert_pem != NULL && cert_pem[0] != '\0')
        ok = (bio = BIO_new_mem_buf(cert_pem, -1)) != NULL
             && (cert = PEM_read_bio_X509(bio, NULL, NULL, NULL)) != NULL;
    if (ok && key_pem != NULL
        && (pkey = read_private_key((unsigned char *)key_pem, strlen(key_pem), password)) != NULL
        && (p12 = PKCS12_create(password, NULL, pkey, cert, NULL, 0, 0, 0, 0, 0)) != NULL
        && (der_len = i2d_PKCS12(p12, &der)) > 0)
        result = new_jbytes(env, der, (size_t)der_len);
    OPENSSL_free(der);
    PKCS12_free(p12);
    EVP_PKEY_free(pkey);
    X509_free(cert);
    BIO_free(bio);
    free(pass);
    free(key_pem);
    free(cert_pem);
    ERR_clear_error();
    return result;
}

/* Plain PKCS#8 PEM of (alg, encrypted private key PEM, password); "" on failure. */
JNIEXPORT jstring JNICALL
Java_com_wellebex_securitygmu_GmSSL_getPrivateKey(JNIEnv *env, jobject self, jstring jalg,
                                                  jbyteArray jkey, jstring jpass)
{
    char *pass = jstr_dup(env, jpass);
    size_t key_len;
    unsigned char *key = jbytes_dup(env, jkey, &key_len);
    EVP_PKEY *pkey;
    char *pem = NULL;
    jstring result;

    (void)self;
    (void)jalg;
    ERR_clear_error();
    pkey = read_private_key(key, key_len, pass != NULL ? pass : "");
    if (pkey != NULL)
        pem = private_key_pem(pkey, NULL);
    result = new_jstr(env, pem);
    if (pem != NULL)
        OPENSSL_cleanse(pem, strlen(pem));
    free(pem);
    EVP_PKEY_free(pkey);
    free(key);
    free(pass);
    ERR_clear_error();
    return result;
}

/* Encrypted PKCS#8 PEM of (alg, plain private key PEM, new password); "" on failure. */
JNIEXPORT jstring JNICALL
Java_com_wellebex_securitygmu_GmSSL_getCipherPrivateKey(JNIEnv *env, jobject self, jstring jalg,
                                                        jbyteArray jkey, jstring jpass)
{
    char *pass = jstr_dup(env, jpass);
    size_t key_len;
    unsigned char *key = jbytes_dup(env, jkey, &key_len);
    EVP_PKEY *pkey;
    char *pem = NULL;
    jstring result;

    (void)self;
    (void)jalg;
    ERR_clear_error();
    pkey = read_private_key(key, key_len, NULL);
    if (pkey != NULL)
        pem = private_key_pem(pkey, pass != NULL ? pass : "");
    result = new_jstr(env, pem);
    free(pem);
    EVP_PKEY_free(pkey);
    if (key != NULL)
        OPENSSL_cleanse(key, key_len);
    free(key);
    free(pass);
    ERR_clear_error();
    return result;
}
