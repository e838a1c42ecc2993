/*
 * Keeps asymmetric key pairs and certificates on the device and uses them to sign, decrypt and
 * export PKCS#12 bundles. Each entry is a JSON string in a private SharedPreferences file, keyed
 * by the SHA-1 hex of the public key body. The entry's private key is AES-encrypted under a random
 * 16-byte key, and that key lives in a BKS keystore file opened with the admin password. Each
 * public operation first checks whether an admin password is required (config "needAdminPWD") and
 * whether none is cached yet. In that case it prompts through loginAdmin, then runs the private
 * worker of the same name and reports through ResultCallBack. The singleton's methods share
 * mCertList (the in-memory mirror of the preferences), the static mAdminPwd (the keystore password
 * once checked) and mKeyStoreExist, so an id must be created or imported before sign, decrypt,
 * export, delete or password change can find it.
 */
package com.wellebex.securitygmu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.wellebex.gmubase.manager.GmuManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file SecurityManager.java
 * @brief 多格式签名模块
 */
public class SecurityManager {
    /**
     * Algorithm tags stored under "alog"; import writes the same "rsa" and "sm2" strings as
     * literals, and sign compares against "sm2" to pick hex decoding of the input.
     */
    public static final String ECDSA = "ecdsa";
    public static final String RSA = "rsa";
    public static final String SM2 = "sm2";
    /**
     * Name of the preferences file; initCertlist casts every value in it to String, so only the
     * JSON records written by store should live there.
     */
    private static final String SPF = "cppr";
    /**
     * Log tag used by parser when it prints each extracted PEM block.
     */
    private static final String tag = "XXOOSE";

    /**
     * Maps id to the JSON text {"c","p","prk","alog"}; store and deleteCertificate change it
     * together with the preferences so the two stay in step.
     */
    private HashMap<String,String> mCertList;
    private SharedPreferences mSP;
    private Context mContext;

    private String mCipher = "aes-128-ecb";
    /**
     * Stays empty when the constructor gets a null context, and loginAdmin then does nothing at
     * all, so no listener is called.
     */
    private String mKeyStorePath = "";
    /**
     * Null means no password has been checked yet and triggers a prompt; it is set to the empty
     * string when no admin password is required, so every keystore call still gets a non-null
     * password.
     */
    private static String mAdminPwd = null;

    /**
     * Defaults to true, so a missing or unreadable config still demands the admin password.
     */
    private boolean needAdminPwd = true;

    /**
     * Created on the first getInstance call; the context passed later is ignored.
     */
    private static SecurityManager mInstance;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * gmssl签名算法api对象
     */
    private GmSSL mGmssl = new GmSSL();

    /**
     * @brief  加签解密业务的回调
     */
    public interface ResultCallBack{
        /**
         * Receives null when login fails or is cancelled, "false" or "error" from most workers,
         * and for import the worker's non-id return value, such as a message string.
         */
        public void error(String error);
        public void result(String result);
    }

    /**
     * @brief 校验管理员密码结果接口
     */
    public interface OnCheckAdminPWDListener{
        /**
         * Called on cancel and also once for each wrong password typed while the check dialog
         * stays open.
         */
        public void onFail();
        public void onSucess();
    }

    /**
     * @brief 构造函数，使用context初始化对象
     * @param context application或者activity的context
     * @see getInstance
     */
    private SecurityManager(Context context){
        // Only a non-null context sets up preferences, the certificate list and the keystore path;
        // otherwise those fields keep their defaults.
        this.mContext = context;
        if(mContext != null)
        {
            mSP = context.getSharedPreferences(SPF, Context.MODE_PRIVATE);
            // Must follow the mSP assignment, because initCertlist reads all entries from mSP.
            initCertlist();
            // The keystore sits in the app's private files directory; it is created on the first
            // makeNewKeystoreEntry, not here.
            mKeyStorePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/securitygmu.keystore";

            // Reads "security" → "config" → "needAdminPWD"; a missing level at any step leaves
            // needAdminPwd true.
            JSONObject securitygmu = GmuManager.getInstance().loadGmuConfig("security");
            if(securitygmu != null){
                JSONObject config = securitygmu.optJSONObject("config");
                if(config != null){
                    needAdminPwd = config.optBoolean("needAdminPWD", true);
                }
            }
            // Resets the static cached password on construction, so a required password always
            // starts unchecked.
            if (needAdminPwd)
                mAdminPwd = null;
            else
                mAdminPwd = "";
        }
    }

    /**
     * @brief 登陆管理员
     * @param l {@link OnCheckAdminPWDListener}
     * @param name 密码对话框的标题
     */
    public void loginAdmin(final OnCheckAdminPWDListener l, final String name){
        // Picks one of two dialogs: with no keystore file it asks for a new admin password,
        // otherwise it asks for the existing one and checks it against the file.
        if(!TextUtils.isEmpty(mKeyStorePath)){
            // mKeyStoreExist caches a positive file check, so the disk is only consulted until the
            // file has once been seen.
            if(!mKeyStoreExist){
                File exist = new File(mKeyStorePath);
                if(!exist.exists()){
                    mKeyStoreExist = false;
                    // createAdminKey only stores the typed password in mAdminPwd; the keystore
                    // file is first written under it when makeNewKeystoreEntry runs for a new key
                    // pair or import.
                    createAdminKey(new OnCheckAdminPWDListener() {
                        @Override
                        public void onSucess() {
                            mKeyStoreExist = true;
                            if(l != null)
                                l.onSucess();
                        }

                        @Override
                        public void onFail() {
                            mKeyStoreExist = false;
                            if(l != null)
                                l.onFail();
                            Toast.makeText(mContext, "创建密码失败!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
            }

            // CHECK mode asks for the existing password; its result is verified by actually
            // loading the keystore.
            final AdminPWDDialog check = new AdminPWDDialog(mContext, AdminPWDDialog.CHECK);
            check.setOnEnterPWDListener(new AdminPWDDialog.OnEnterPWDListener() {
                @Override
                public void finishEnter(String pwd) {
                    // checkKeyStorePWD returns true only if the BKS load with this password
                    // succeeds, or if no keystore file exists.
                    if(checkKeyStorePWD(mKeyStorePath, pwd)){
                        mAdminPwd = pwd;

                        // The dialog is dismissed only on success; after a wrong entry it stays
                        // open, so l.onFail may run several times before a later l.onSucess.
                        check.dismiss();
                        if(l != null)
                            l.onSucess();
                    }else{
                        if(l != null)
                            l.onFail();
                        Toast.makeText(mContext, "密码有误,请重试!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling clears the cached password, so the next protected call prompts
                    // again.
                    mAdminPwd = null;
                    l.onFail();
                }
            });
            if(!TextUtils.isEmpty(name))
                check.setTitle(name);
            check.show();
        }
    }

    /**
     * @brief 获取SecurityManager实例
     * @param context application或者acivity的context
     * @return 返回 {@link #SecurityManager}实例.
     */
    public static SecurityManager getInstance(Context context){
        // Lazy singleton; the first context supplied decides preferences, keystore path and config
        // for the life of the process.
        if(mInstance == null)
            mInstance = new SecurityManager(context);
        return mInstance;
    }

    /**
     * @brief 使用GmSSL库生成非对称加密的密钥对
     * @param algor 算法类型
     * @param keylen 密钥长度
     * @param protectkey 保护私钥的密码
     * @param callBack 以json字符串返回密钥对id和公钥
     *
     * @see #ECDSA
     * @see #RSA
     * @see #SM2
     */
    public void createKeyPair(final String algor, final int keylen, final String protectkey, final ResultCallBack callBack){
        // Each public operation below follows this shape: prompt only when a password is required
        // and not yet cached, then run the private worker and map a null result to error(null).
        if(needAdminPwd && mAdminPwd == null){
            loginAdmin(new OnCheckAdminPWDListener() {
                @Override
                public void onSucess() {
                    JSONObject result = createKeyPair(algor, keylen, protectkey);
                    if(callBack != null){
                        if(result != null)
                            callBack.result(result.toString());
                        else
                            callBack.error(null);
                    }
                }

                @Override
                public void onFail() {
                    if(callBack != null)
                        callBack.error(null);
                }
            }, "创建秘钥对");
        }else{
            JSONObject result = createKeyPair(algor, keylen, protectkey);
            if(callBack != null){
                if(result != null)
                    callBack.result(result.toString());
                else
                    callBack.error(null);
            }
        }
    }

    /**
     * Builds a new pair with mGmssl: element 0 is treated as the private key and element 1 as the
     * public key, and the id is the SHA-1 hex of the public key without its PEM header.
     */
    private JSONObject createKeyPair(String algor, int keylen, String protectkey){
        String[] content = mGmssl.generateRSAKeyPair(algor, keylen, protectkey);
        String pubkeywithouthead = mGmssl.getPublicKeyWithoutHead(content[1]);
        String id = generateSHA1(pubkeywithouthead);

        // A fresh AES key per entry is saved in the keystore under the same id, so each private
        // key has its own wrapping key.
        byte[] prikey = createAES128ECBKey();
        // The keystore entry is written before the preferences record; if it fails, nothing is
        // stored and null is returned.
        if(!makeNewKeystoreEntry(id, getChars(prikey), mKeyStorePath, mAdminPwd))
            return null;

        JSONObject result = new JSONObject();
        try {
            result.put("uuid", id);
            result.put("key", content[1]);
            // Only the AES ciphertext of the private key reaches the preferences; a failure in
            // store is logged and the uuid/key JSON is still returned.
            String encrypt = AESEncrypt(content[0], prikey);
            // The certificate slot is stored empty, which lets a later importCertificate with a
            // matching public key attach a certificate to this entry.
            store(id, "", content[1], encrypt, algor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @brief  导入证书
     * @param cert 证书，格式
     * <pre>
     * -----BEGIN CERTIFICATE-----
     * ...
     * -----END CERTIFICATE-----
     * </pre>
     * @param privatekey 私钥
     * @param protectkey 证书的保护密码
     * @param callBack 返回证书id
     */
    public void importCertificate(final String cert, final String privatekey, final String protectkey, final ResultCallBack callBack){
        // An empty certificate is rejected before any password prompt.
        if(TextUtils.isEmpty(cert)){
            if(callBack != null)
                callBack.error("param cert can't be empty!");
            return;
        }

        if(needAdminPwd && mAdminPwd == null){
            loginAdmin(new OnCheckAdminPWDListener() {
                @Override
                public void onSucess() {
                    String id = importCertificate(cert, privatekey, protectkey);
                    if(callBack != null){
                        // Success requires the returned string to be a known id; the worker's
                        // message strings, such as "can not override certificate", are not keys
                        // and so are passed to error.
                        if(id != null && mCertList.containsKey(id))
                            callBack.result(id);
                        else
                            callBack.error(id);
                    }
                }

                @Override
                public void onFail() {
                    if(callBack != null)
                        callBack.error(null);
                }
            }, "导入证书");
        }else{
            String id = importCertificate(cert, privatekey, protectkey);
            if(callBack != null){
                if(id != null && mCertList.containsKey(id))
                    callBack.result(id);
                else
                    callBack.error(id);
            }
        }
    }

    /**
     * parseCert fills slots 0 (certificate body) and 1 (public key) and leaves slots 2 and 3 as
     * empty strings; the loop then compares them with each stored record in HashMap order and
     * returns on the first match.
     */
    private String importCertificate(String cert, String privatekey, String protectkey){
        String[] result = parseCert(cert, protectkey);
        String id = null;
        String value = null;
        for(Map.Entry<String, String> entry : mCertList.entrySet()) {
            id = entry.getKey();
            value = entry.getValue();
            try{
                JSONObject spresult = new JSONObject(value);
                // Case one: the input carries a certificate equal to one already stored, so the
                // import is refused with a message instead of an id.
                if((result[0] != null && result[0].length() != 0) &&
                        spresult.optString("c").length() != 0 && result[0].equals(spresult.optString("c"))){
                    return "can not override certificate";
                }else if((result[0] == null || result[0].length() == 0) &&
                        (result[1] != null && result[1].length() != 0)){
                    if(result[1].equals(spresult.optString("p"))){
                        return "can not override public key";
                    }
                }else if((result[0] != null && result[0].length() != 0) &&
                        spresult.optString("c").length() == 0 &&
                        (result[1] != null) && (result[1].equals(spresult.optString("p")))){
                    // Keeps the stored encrypted private key and algorithm unchanged and returns
                    // the existing id, so no new keystore entry is made.
                    if(TextUtils.isEmpty(result[2]) || TextUtils.isEmpty(result[3])){
                        store(id,
                                result[0],
                                result[1],
                                spresult.optString("prk"),
                                spresult.optString("alog"));
                        return id;
                    }else{
                        byte[] key64 = getPasswordFromKeystore(id, mKeyStorePath, mAdminPwd);
                        String prk = AESDecrypt(spresult.optString("prk"), key64);
                        if(!result[2].equals(prk)){
                            return null;
                        }else{
                            store(id,
                                    result[0],
                                    result[1],
                                    spresult.optString("prk"),
                                    spresult.optString("alog"));
                            return id;
                        }
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        // Without a private key an unmatched certificate cannot form a new entry, and null is
        // returned.
        if(!TextUtils.isEmpty(privatekey)){
            result[2] = privatekey;
            if(privatekey != null){
                // Algorithm guess from the PEM text: "RSA" in the private key gives rsa, otherwise
                // "EC" in the public key gives sm2, otherwise rsa; "-----BEGIN RSA PRIVATE
                // KEY-----" thus yields rsa.
                if(privatekey.contains("RSA"))
                    result[3] = "rsa";
                else if(result[1].contains("EC"))
                    result[3] = "sm2";
                else
                    result[3] = "rsa";
            }
            // From here a new entry is built the same way as in createKeyPair: SHA-1 id of the
            // bare public key, a new AES key in the keystore, and the encrypted private key in
            // preferences.
            String pubkeywithouthead = mGmssl.getPublicKeyWithoutHead(result[1]);
            id = generateSHA1(pubkeywithouthead);
            byte[] prikey = createAES128ECBKey();
            if(!makeNewKeystoreEntry(id, getChars(prikey), mKeyStorePath, mAdminPwd))
                return null;
            JSONObject result1 = new JSONObject();
            try {
                result1.put("uuid", id);
                result1.put("key", result[1]);
                String encrypt = AESEncrypt(result[2], prikey);
                store(id, result[0], result[1], encrypt, result[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }
        return null;
    }

    /**
     * @brief 导出P12证书
     * @param certid 证书id
     * @param protectkey p12格式的保护密码
     * @param callBack 返回p12证书的base64数据
     */
    public void getCertificate(final String adminpwd, final String protectkey, final String certid, final ResultCallBack callBack){
        // The callback's result receives whatever the worker returns, including null or the empty
        // string; only a failed login goes to error.
        if(needAdminPwd && mAdminPwd == null){
            loginAdmin(new OnCheckAdminPWDListener() {
                @Override
                public void onSucess() {
                    String cert = getCertificate(adminpwd, protectkey, certid);
                    if(callBack != null)
                        callBack.result(cert);
                }

                @Override
                public void onFail() {
                    if(callBack != null)
                        callBack.error(null);
                }
            }, "导出证书");
        }else{
            String cert = getCertificate(adminpwd, protectkey, certid);
            if(callBack != null)
                callBack.result(cert);
        }
    }

    /**
     * Decrypts the stored private key with the keystore's AES key and asks mGmssl to bundle it
     * with the stored certificate under protectkey. It returns null for an unknown id, or the
     * empty string on an exception.
     */
    private String getCertificate(String adminpwd, String protectkey, String certid){
        try {
            String result = null;
            // The key is fetched before the id is checked; an unknown id just yields null here,
            // because getPasswordFromKeystore catches its own failures.
            byte[] key64 = getPasswordFromKeystore(certid, mKeyStorePath, mAdminPwd);
            if(mCertList == null){
                initCertlist();
            }
            if(mCertList != null){
                if(mCertList.containsKey(certid)){
                    String query = mCertList.get(certid);
                    JSONObject queryj = new JSONObject(query);
                    String cipherprk = queryj.optString("prk");
                    String alog = queryj.optString("alog");
                    String cert = queryj.optString("c");

                    if(mGmssl != null){
                        String prk = AESDecrypt(cipherprk, key64);
                        try {
                            // Base64.DEFAULT inserts line breaks, unlike the NO_WRAP output of
                            // sign and decrypt.
                            result = Base64.encodeToString(mGmssl.generateP12Cert(alog, cert, prk, protectkey), Base64.DEFAULT);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                return "";
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @brief  删除证书
     * @param protectkey 密钥对的保护密码
     * @param certid 密钥对的id
     * @param callBack 返回是否成功
     */
    public void deleteCertificate(final String protectkey, final String certid, final ResultCallBack callBack){
        if(needAdminPwd && mAdminPwd == null){
            loginAdmin(new OnCheckAdminPWDListener() {
                @Override
                public void onSucess() {
                    boolean result = deleteCertificate(protectkey, certid);
                    if(callBack != null){
                        if(result)
                            callBack.result(String.valueOf(result));
                        else
                            callBack.error("false");
                    }
                }

                @Override
                public void onFail() {
                    if(callBack != null)
                        callBack.error(null);
                }
            }, "删除证书");
        }else{
            boolean result = deleteCertificate(protectkey, certid);
            if(callBack != null){
                if(result)
                    callBack.result(String.valueOf(result));
                else
                    callBack.error("false");
            }
        }
    }

    /**
     * Deletion proves knowledge of protectkey first: getPrivateKey must return a non-empty key
     * from the stored ciphertext, otherwise nothing is removed.
     */
    private boolean deleteCertificate(String protectkey, String certid){
        if(mCertList == null){
            initCertlist();
        }
        boolean result = false;
        // Empty protectkey or certid, or a missing mGmssl or mSP, returns false without touching
        // any storage.
        if(!TextUtils.isEmpty(protectkey) && !TextUtils.isEmpty(certid) && mGmssl != null && mSP != null) {
            if(mCertList.containsKey(certid)) {
                String certs = mCertList.get(certid);
                try {
                    JSONObject cert = new JSONObject(certs);
                    String alog = cert.optString("alog");
                    String prk = cert.optString("prk");

                    byte[] key64 = getPasswordFromKeystore(certid, mKeyStorePath, mAdminPwd);
                    if (key64 == null)
                        return false;
                    String cipherprk = AESDecrypt(prk, key64);
                    String digestprk = mGmssl.getPrivateKey(alog, cipherprk.getBytes("utf-8"), protectkey);
                    if (TextUtils.isEmpty(digestprk)) {
                        return false;
                    }

                    // Removal order is preferences, then keystore entry, then mCertList. If the
                    // keystore step throws, the preference is already gone while mCertList still
                    // holds the id and false is returned.
                    SharedPreferences.Editor edit = mSP.edit();
                    edit.remove(certid).apply();

                    KeyStore ks = KeyStore.getInstance("BKS");
                    ks.load(null, mAdminPwd.toCharArray());
                    // The keystore is read fully before the output stream opens, because opening a
                    // FileOutputStream truncates the same file.
                    FileInputStream fIn = new FileInputStream(mKeyStorePath);
                    try {
                        ks.load(fIn, mAdminPwd.toCharArray());
                        ks.deleteEntry(certid);
                    } finally {
                        fIn.close();
                    }
                    // The whole keystore is rewritten under the unchanged admin password, minus
                    // the deleted alias.
                    FileOutputStream fos = new FileOutputStream(mKeyStorePath);
                    try {
                        ks.store(fos, mAdminPwd.toCharArray());
                    } finally {
                        fos.close();
                    }

                    mCertList.remove(certid);
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                result = false;
        }
        return result;
    }

    /**
     * @brief  修改密钥对密码
     * @param oldkey 修改前的密钥对密码
     * @param newkey 修改后的密钥对密码
     * @param keypairid String 密钥对id
     * @param callBack 返回是否成功
     *
     * @see #importCertificate()
     */
    public void changeProtectSecret(final String oldkey, final String newkey, final String keypairid, final ResultCallBack callBack){
        if(needAdminPwd && mAdminPwd == null){
            loginAdmin(new OnCheckAdminPWDListener() {
                @Override
                public void onSucess() {
                    boolean result = changeProtectSecret(oldkey, newkey, keypairid);
                    if(callBack != null){
                        if(result)
                            callBack.result(String.valueOf(result));
                        else
                            callBack.error("false");
                    }
                }

                @Override
                public void onFail() {
                    if(callBack != null)
                        callBack.error(null);
                }
            }, "更改保护密码");
        }else{
            boolean result = changeProtectSecret(oldkey, newkey, keypairid);
            if(callBack != null){
                if(result)
                    callBack.result(String.valueOf(result));
                else
                    callBack.error("false");
            }
        }
    }

    /**
     * Re-protects a private key: strip the AES layer, open it with oldkey, re-protect it with
     * newkey, re-apply AES with the same keystore key, and overwrite the record. The keystore
     * entry and the c, p and alog fields stay unchanged.
     */
    private boolean changeProtectSecret(String oldkey, String newkey, String keypairid){
        if(mCertList == null){
            initCertlist();
        }
        if(mCertList.containsKey(keypairid)){
            try {
                byte[] key64 = getPasswordFromKeystore(keypairid, mKeyStorePath, mAdminPwd);
                String query = mCertList.get(keypairid);
                JSONObject queryj = new JSONObject(query);
                String c = queryj.optString("c");
                String p = queryj.optString("p");
                String cipherprk = queryj.optString("prk");
                String alog = queryj.optString("alog");

                if(mGmssl == null)
                    return false;
                String prk = AESDecrypt(cipherprk, key64);

                // An empty result means oldkey did not open the private key, and the record is
                // left as it was.
                String digestprk = mGmssl.getPrivateKey(alog, prk.getBytes("utf-8"), oldkey);
                if(TextUtils.isEmpty(digestprk)){
                    return false;
                }

                String newcipherprk = mGmssl.getCipherPrivateKey(alog, digestprk.getBytes("utf-8"), newkey);
                if(TextUtils.isEmpty(newcipherprk)){
                    return false;
                }

                // The AES key from the keystore is reused, so no keystore write is needed for this
                // change.
                String newprk = AESEncrypt(newcipherprk, key64);
                store(keypairid, c, p, newprk, alog);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * @brief 使用指定算法和私钥做签名
     * @param alog 签名算法
     * @param keypairid 密钥对的keypairid
     * @param protectkey 保护私钥的口令
     * @param hashc 需要签名的hash串的bytes的hex形式
     * @param callBack 返回base64编码的签名数据
     *
     * @see #importCertificate()
     */
    public void sign(final String alog, final String keypairid, final String protectkey, final String hashc, final ResultCallBack callBack){
        if(needAdminPwd && mAdminPwd == null){
            loginAdmin(new OnCheckAdminPWDListener() {
                @Override
                public void onSucess() {
                    String result = sign(alog, keypairid, protectkey, hashc);
                    if(TextUtils.isEmpty(result)) {
                        if(callBack != null)
                            callBack.error("error");
                    }
                    else {
                        if(callBack != null)
                            callBack.result(result);
                    }
                }

                @Override
                public void onFail() {
                    if(callBack != null)
                        callBack.error(null);
                }
            }, "签名");
        }else{
            String result = sign(alog, keypairid, protectkey, hashc);
            if(TextUtils.isEmpty(result)) {
                if(callBack != null)
                    callBack.error("error");
            }
            else {
                if(callBack != null)
                    callBack.result(result);
            }
        }
    }

    /**
     * The stored private key is decrypted with its keystore AES key and passed with protectkey to
     * mGmssl.sign using "SHA256". Any exception yields null, which the wrapper reports as
     * error("error").
     */
    private String sign(String alog, String keypairid, String protectkey, String hashc){
        if(mCertList == null){
            initCertlist();
        }
        if(mCertList != null){
            if(mCertList.containsKey(keypairid)){
                try {
                    byte[] key64 = getPasswordFromKeystore(keypairid, mKeyStorePath, mAdminPwd);
                    String query = mCertList.get(keypairid);
                    JSONObject queryj = new JSONObject(query);
                    String cipherprk = queryj.optString("prk");
                    // An empty algorithm argument falls back to the algorithm recorded at creation
                    // or import.
                    if(TextUtils.isEmpty(alog)){
                        alog = queryj.optString("alog");
                    }

                    if(mGmssl == null)
                        return null;
                    String prk = AESDecrypt(cipherprk, key64);
                    byte[] bytehashc ;
                    // For sm2 the input is treated as hex and decoded, for example "0aff" becomes
                    // the bytes 0x0A and 0xFF; any other algorithm signs the UTF-8 bytes of the
                    // string as given.
                    if("sm2".equals(alog))
                        bytehashc = hexStringToBytes(hashc);
                    else
                        bytehashc = hashc.getBytes("utf-8");
                    return Base64.encodeToString(mGmssl.sign(alog, "SHA256", bytehashc, prk.getBytes("utf-8"), protectkey), Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * @brief 使用指定算法的cert解密
     * @param cryptc base64编码的需要解密的数据
     * @param keypairid 证书的keypairid
     * @param protectkey 保护私钥的口令
     * @param callBack 返回base64编码的解密数据
     *
     * @see #importCertificate()
     */
    public void decrypt(final String cryptc, final String keypairid, final String protectkey, final ResultCallBack callBack) {
        if(needAdminPwd && mAdminPwd == null){
            loginAdmin(new OnCheckAdminPWDListener() {
                @Override
                public void onSucess() {
                    String result = decrypt(cryptc, keypairid, protectkey);
                    if(TextUtils.isEmpty(result)) {
                        if(callBack != null)
                            callBack.error("error");
                    }
                    else {
                        if(callBack != null)
                            callBack.result(result);
                    }
                }

                @Override
                public void onFail() {
                    if(callBack != null)
                        callBack.error(null);
                }
            }, "解密");
        }else{
            String result = decrypt(cryptc, keypairid, protectkey);
            if(TextUtils.isEmpty(result)) {
                if(callBack != null)
                    callBack.error("error");
            }
            else {
                if(callBack != null)
                    callBack.result(result);
            }
        }
    }

    /**
     * Same key unwrapping as sign, then mGmssl.publicKeyDecrypt with the stored algorithm. The
     * input is read with Base64.DEFAULT and the output is written as NO_WRAP Base64.
     */
    private String decrypt(String cryptc, String keypairid, String protectkey) {
        if(mCertList == null){
            initCertlist();
        }
        if(mCertList != null){
            if(mCertList.containsKey(keypairid)){
                try {
                    byte[] key64 = getPasswordFromKeystore(keypairid, mKeyStorePath, mAdminPwd);
                    String query = mCertList.get(keypairid);
                    JSONObject queryj = new JSONObject(query);
                    String cipherprk = queryj.optString("prk");
                    String alog = queryj.optString("alog");

                    if(mGmssl == null)
                        return null;
                    String prk = AESDecrypt(cipherprk, key64);
                    return Base64.encodeToString(mGmssl.publicKeyDecrypt(alog, 1, protectkey, prk.getBytes("utf-8"), Base64.decode(cryptc, Base64.DEFAULT)), Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * @brief 获取证书列表
     * @return 返回 {@link HashMap}
     *
     * @see #importCertificate()
     */
    public HashMap<String, String> getCertList(){
        // Returns the live internal map, not a copy, so changes made by the caller alter what the
        // other operations see.
        if(mCertList == null)
            initCertlist();
        return mCertList;
    }

    /**
     * Returns false when no admin password is required. When a non-empty password is already
     * cached it returns true without showing a dialog or calling l.
     */
    private boolean createAdminKey(final OnCheckAdminPWDListener l){
        if(!needAdminPwd)
            return false;
        if(TextUtils.isEmpty(mAdminPwd)){
            final AdminPWDDialog check = new AdminPWDDialog(mContext, AdminPWDDialog.UPDATE);
            check.setOnEnterPWDListener(new AdminPWDDialog.OnEnterPWDListener() {
                @Override
                public void finishEnter(String pwd) {
                    // Whatever is typed becomes the cached admin password; the keystore is only
                    // written with it later by makeNewKeystoreEntry.
                    mAdminPwd = pwd;

                    check.dismiss();
                    if(l != null)
                        l.onSucess();
                }

                @Override
                public void onCancel() {
                    if(l != null)
                        l.onFail();
                }
            });
            check.show();
        }
        return true;
    }

    /**
     * @brief 更改管理密码
     */
    public void changeAdminKey(final ResultCallBack callback){
        // With no admin password required there is nothing to change, so the callback gets
        // error(null).
        if(!needAdminPwd){
            if(callback != null)
                callback.error(null);
            return;
        }
        // Two-step flow: CHECK verifies the current password against the keystore, and on success
        // UPDATE collects the new one.
        final AdminPWDDialog check = new AdminPWDDialog(mContext, AdminPWDDialog.CHECK);
        final AdminPWDDialog update = new AdminPWDDialog(mContext, AdminPWDDialog.UPDATE);
        check.setOnEnterPWDListener(new AdminPWDDialog.OnEnterPWDListener() {
            @Override
            public void finishEnter(String pwd) {
                // A wrong password shows a toast and keeps the CHECK dialog open for another try;
                // the callback is not told.
                if(checkKeyStorePWD(mKeyStorePath, pwd)){
                    mAdminPwd = pwd;
                    check.dismiss();
                    update.show();
                }else{
                    Toast.makeText(mContext, "密码有误,请重试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                if(callback != null)
                    callback.error(null);
            }
        });
        update.setOnEnterPWDListener(new AdminPWDDialog.OnEnterPWDListener() {
            @Override
            public void finishEnter(String newPwd) {
                if(TextUtils.isEmpty(newPwd)){
                    Toast.makeText(mContext, "设置管理员密码失败,输入密码为空!", Toast.LENGTH_SHORT).show();
                }else{
                    // updateKeystorePWD rewrites the file under newPwd. If no file exists it
                    // returns true without writing, so the new password is simply cached and used
                    // when the file is first created.
                    boolean result = updateKeystorePWD(mKeyStorePath, mAdminPwd != null ? mAdminPwd : "", newPwd);
                    if(result)
                    {
                        mAdminPwd = newPwd;
                        update.dismiss();
                        if(callback != null)
                            callback.result(null);
                    }
                    else{
                        Toast.makeText(mContext, "设置管理员密码失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancel() {
                if(callback != null)
                    callback.error(null);
            }
        });
        // Without a keystore file there is no old password to verify, so only the UPDATE dialog is
        // shown.
        File exist = new File(mKeyStorePath);
        if(exist.exists()){
            check.show();
        }else{
            //skip check ,set password directly
            update.show();
        }
    }

    /**
     * @brief 删除管理员密码
     */
    public boolean deleteAdminKey(String key){
        // Returns true as soon as the dialog is shown, before the user answers; a correct password
        // then clears the cached value so the next protected call prompts again. The keystore file
        // is not changed.
        if(!needAdminPwd)
            return false;
        final AdminPWDDialog check = new AdminPWDDialog(mContext, AdminPWDDialog.CHECK);
        check.setOnEnterPWDListener(new AdminPWDDialog.OnEnterPWDListener() {
            @Override
            public void finishEnter(String pwd) {
                if(checkKeyStorePWD(mKeyStorePath, pwd)){
                    mAdminPwd = null;
                    check.dismiss();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        check.show();
        return true;
    }

    /**
     * @brief  证书的解析函数
     * @param cert 证书
     * @param protectkey 保护私钥的密码
     * @return 返回 {@link String[]}
     * 0:证书 1:公钥 2:私钥 3:算法类型
     *
     * @see #importCertificate()
     */
    private String[] parseCert(String cert, String protectkey){
        // Returns four slots: certificate body, public key, and two empty strings. A "PUBLIC"
        // block overrides the public key taken from the certificate, and null is returned for
        // empty input.
        if(cert == null || cert.isEmpty()){
            return null;
        }
        String[] result = new String[]{"","","",""};
        // Only the first occurrence of each marker is used as the BEGIN position; parser finds the
        // matching END marker itself.
        int certstart = cert.indexOf("CERTIFICATE");
        int pubstart = cert.indexOf("PUBLIC");
        int privatestart = cert.indexOf("PRIVATE");
        if(certstart != -1){
            result[0] = parser(cert, "CERTIFICATE", certstart);
            result[1] = mGmssl.getPublicKeyFromCert(cert, protectkey);
        }
        if(pubstart != -1){
            result[1] = parser(cert, "PUBLIC", pubstart);
        }
        return result;
    }

    /**
     * @brief  证书解析的辅助函数，用于解析base64的对应正文
     * @param cert 证书
     * @param kind 类型标记
     * @param start 标记在证书中的位置
     * @return 解析出的正文，未找到时为空串
     */
    private String parser(String cert, String kind, int start){
        // Walks back from start to the previous newline (or to -1 at the very beginning), so s1
        // begins at the BEGIN line of the block.
        int i = start;
        while(i > -1){
            if(cert.charAt(i) != '\n')
                i--;
            else
                break;
        }
        String s1 = cert.substring(i + 1);
        String result = "";
        // The last occurrence of kind in s1 is taken as the END line; when it equals start no
        // block is extracted and the empty string is returned.
        int tmp = s1.lastIndexOf(kind);
        if(tmp != start && tmp != -1){
            i = tmp;
            // Extends to the end of the END line. For "-----BEGIN CERTIFICATE-----\nAAA\n-----END
            // CERTIFICATE-----" start is 11 and the END marker is at 41, so the whole block plus
            // "\n" is returned.
            while(true){
                if(i < s1.length() && s1.charAt(i) != '\n')
                    i++;
                else
                    break;
            }
            result = s1.substring(0, i);
            Log.d(tag, kind + ":" + result);
            result += "\n";
        }
        return  result;
    }

    /**
     * @brief 增加证书
     * @param  id 公钥的hash字符串
     * @param  c 证书
     * @param  p 公钥
     * @param  prk 加密私钥
     * @param  alog 算法类型
     */
    private boolean store(String id, String c, String p, String prk, String alog){
        // Overwrites any existing record with the same id. It refuses an empty id or empty
        // encrypted key, and returns false when mSP is null.
        JSONObject content = new JSONObject();
        boolean result = false;
        try {
            if(TextUtils.isEmpty(id) || TextUtils.isEmpty(prk))
                return false;
            content.put("c", c);
            content.put("p", p);
            content.put("prk", prk);
            content.put("alog", alog);
            if(mSP != null){
                SharedPreferences.Editor e = mSP.edit();
                // apply() persists asynchronously, while mCertList is updated at once, so reads in
                // this process see the new value immediately.
                e.putString(id, content.toString());
                e.apply();
                mCertList.put(id, content.toString());
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @brief  读取证书
     * @param  id 公钥hash字符串
     *
     * @return 返回 {@link JSONObject}  json格式证书信息
     */
    private JSONObject read(String id){
        String tmp = "";
        JSONObject content = null;
        if(mSP != null){
            tmp = mSP.getString(id, "");
            try {
                content = new JSONObject(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return content;
    }

    //char[]转字节数组函数
    private byte[] getBytes(char[] chars) {
        Charset cs = Charset.forName ("UTF-8");
        CharBuffer cb = CharBuffer.allocate (chars.length);
        cb.put (chars);
        cb.flip ();
        ByteBuffer bb = cs.encode (cb);
        return bb.array();
    }

    //字节数组转char[]
    private char[] getChars(byte[] bytes) {
        // Turns the random AES key bytes into chars because PBEKeySpec only accepts a char array;
        // Charset.decode substitutes malformed UTF-8 input rather than throwing.
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        bb.flip();
        CharBuffer cb = cs.decode(bb);
        return cb.array();
    }

    //从keystore中读取指定条目的密钥
    public byte[] getPasswordFromKeystore (String entry, String keystoreLocation, String keyStorePassword){
        // Loads the keystore with the admin password and reads the entry with a null key password,
        // then returns the first 16 bytes of the encoded secret as the AES key.
        byte[] result = null;
        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            FileInputStream fIn = new FileInputStream(keystoreLocation);
            try {
                ks.load(fIn, keyStorePassword.toCharArray());
            } finally {
                if (fIn != null) {
                    fIn.close();
                }
            }
            /* load the keystore */

            SecretKey secretKey = (SecretKey) ks.getKey(entry, null);
            // Any failure here, such as a missing file, wrong password, unknown alias or null
            // password, is caught and turns into a null key.
            byte[] secretkeybytes = secretKey.getEncoded();
            byte[] rep = new byte[16];
            for(int i = 0 ; i < 16 ; i++)
                rep[i] = secretkeybytes[i];
            return rep;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //为指定的公钥生成aes-128-ecb的密钥并存储在keystore中，返回是否已存储
    public boolean makeNewKeystoreEntry (String entry,
                                      char[] entryPassword,
                                      String keyStoreLocation,
                                      String keyStorePassword) {
        // Builds a fresh in-memory keystore, copies every alias from the existing file into it,
        // adds the new entry and writes the whole file back.
        try {
            KeyStore outks = KeyStore.getInstance("BKS");
            outks.load(null, keyStorePassword.toCharArray());

            File check = new File(keyStoreLocation);
            if(check.exists()){
                mKeyStoreExist = true;
                KeyStore inks = KeyStore.getInstance("BKS");
                FileInputStream fIn = new FileInputStream(keyStoreLocation);
                try {
                    // A wrong admin password makes this load throw, so false is returned before
                    // the output stream opens and the existing file is left as it was.
                    inks.load(fIn, keyStorePassword.toCharArray());
                } finally {
                    if (fIn != null) {
                        fIn.close();
                    }
                }
                Enumeration<String> aliases = inks.aliases();
                while (aliases.hasMoreElements()) {
                    String id = aliases.nextElement();
                    // Entries are stored without their own password, matching the null passed to
                    // getKey when reading them back.
                    outks.setKeyEntry(id, inks.getKey(id, null), null, null);
                }
            }else{
                mKeyStoreExist = false;
            }

            PBEKeySpec keySpec = new PBEKeySpec(entryPassword);
            // Uses the Bouncy Castle provider's PBE factory; the entry's chars become the stored
            // key material that getPasswordFromKeystore later reads back.
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWITHSHA1ANDDES", "BC");
            SecretKey generatedSecret = factory.generateSecret(keySpec);

            /* store the AES SecretKey */
            outks.setKeyEntry(entry, generatedSecret, null, null);

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(keyStoreLocation);
                outks.store(fos, keyStorePassword.toCharArray());
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Re-encrypts the keystore under a new password. It returns false for an empty path, a null
     * password or any exception, and true without writing when the file does not exist.
     */
    public boolean updateKeystorePWD (String keystoreLocation, String keyStorePassword, String newpwd){
        File check = null;
        try {
            if(!TextUtils.isEmpty(keystoreLocation) && keyStorePassword != null && newpwd != null) {
                check = new File(keystoreLocation);
                if (check.exists()) {
                    mKeyStoreExist = true;
                    KeyStore ks = KeyStore.getInstance("BKS");
                    FileInputStream fIn = new FileInputStream(keystoreLocation);
                    FileOutputStream fos = null;
                    try {
                        ks.load(fIn, keyStorePassword.toCharArray());
                        /* load the keystore */
                        fos = new FileOutputStream(keystoreLocation);
                        ks.store(fos, newpwd.toCharArray());
                    } finally {
                        if (fIn != null)
                            fIn.close();
                        if (fos != null)
                            fos.close();
                    }
                } else {
                    mKeyStoreExist = false;
                }
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Once set true it is only reset by makeNewKeystoreEntry or updateKeystorePWD finding no file;
     * loginAdmin, checkKeyStorePWD and those methods read it.
     */
    private boolean mKeyStoreExist = false;

    /**
     * A missing keystore file accepts any password; otherwise the result is whether a BKS load
     * with pwd succeeds. Any exception, including a null pwd, gives false.
     */
    public boolean checkKeyStorePWD(String keystoreLocation, String pwd){
        try {
            if(!mKeyStoreExist){
                File check = new File(keystoreLocation);
                if(check.exists()){
                    mKeyStoreExist = true;
                }else{
                    mKeyStoreExist = false;
                    return true;
                }
            }
            if (mKeyStoreExist) {
                KeyStore ks = KeyStore.getInstance("BKS");
                FileInputStream fIn = new FileInputStream(keystoreLocation);
                try {
                    ks.load(fIn, pwd.toCharArray());
                    /* load the keystore */
                } finally {
                    if (fIn != null) {
                        fIn.close();
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns the lowercase hex SHA-1 digest of the UTF-8 text (40 characters), or null for empty
     * input; this value is the id shared by preferences and keystore.
     */
    private String generateSHA1(String content){
        if(TextUtils.isEmpty(content))
            return null;
        MessageDigest sha1 = null;
        String result = null;
        try {
            sha1 = MessageDigest.getInstance("sha-1");
            sha1.update(content.getBytes("utf-8"));
            byte[] hash = sha1.digest();
            result = "";
            for(int i = 0; i < hash.length; i++){
                String tmp = Integer.toHexString(hash[i]&0xff);
                // Pads single-digit bytes, so 0x0A gives "0a" instead of "a" and every digest
                // keeps its fixed length.
                if(tmp.length() == 1)
                    result += "0";
                result += tmp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces mCertList with a fresh copy of the preferences, skipping empty keys or values; it
     * requires mSP to be non-null.
     */
    private void initCertlist(){
        Map<String, ?> map = mSP.getAll();
        mCertList = new HashMap<String,String>();
        if(map != null){
            for(Map.Entry<String, ?> entry : map.entrySet()){
                String id = entry.getKey();
                String value = (String)entry.getValue();
                if(TextUtils.isEmpty(id) || TextUtils.isEmpty(value))
                    continue;
                mCertList.put(id, value);
            }
        }
    }

    /**
     * Fills 16 bytes from SecureRandom and shifts each negative byte up by 128, so every byte
     * lands in 0..127; for example -1 becomes 127 and -128 becomes 0.
     */
    private byte[] createAES128ECBKey(){
        byte[] prikey = new byte[16];
        SecureRandom r = new SecureRandom();
        r.nextBytes(prikey);
        for(int i = 0; i<16; i++){
            int divide = prikey[i]%256;
            if(prikey[i] < 0){
                prikey[i] = (byte) ( divide + 128);
            }
        }
        return prikey;
    }

    /**
     * AES in ECB mode with PKCS5 padding over the UTF-8 bytes, returned as NO_WRAP Base64; any
     * error, such as a null or wrongly sized key, yields null.
     */
    private String AESEncrypt(String sSrc, byte[] raw){
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");//"算法/模式/补码方式"
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
            return Base64.encodeToString(encrypted,Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reverses AESEncrypt. A wrong key or corrupt input usually fails the padding check and
     * returns null, which callers hit when they call getBytes on the result.
     */
    private String AESDecrypt(String sSrc, byte[] raw){
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = Base64.decode(sSrc,Base64.NO_WRAP);
            try{
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, "utf-8");
                return originalString;
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes hex two characters at a time after upper-casing, so "1a2B" becomes 0x1A and 0x2B. A
     * trailing odd character is ignored and null or empty input gives null.
     */
    public byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // Characters outside 0-9A-F are not rejected; charToByte returns -1 for them and that
            // value is OR-ed into the byte.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private byte charToByte(char c) {
        // Relies on upper-case input, which hexStringToBytes guarantees by upper-casing first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
