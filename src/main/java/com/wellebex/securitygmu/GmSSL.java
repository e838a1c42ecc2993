package com.wellebex.securitygmu;

/**
 * The native libraries load once, when the class is first used, with crypto and ssl before gmssl.
 * If any load fails, no method of this class can be used.
 */
public class GmSSL {
	static{
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("gmssl");
	}
	public native byte[] symmetricEncrypt(String random,int cipher,String pwd,String plan,byte[] keybuffer);
	public native byte[] symmetricDecrypt(String random,int cipher,String pwd,String passwd,byte[] keybuffer);
	public native byte[] generateP12Cert(
			String common_name, 
			String requestP10,
			String random, 
			String pwd);
	public native byte[] sign(
			String random,
			String pwd,
			byte[] sign_data,
			byte[] outputStr,
			String alg);
	public native byte[] publicKeyEncrypt(
			String pubstr,
			byte[] inbuffer,
			byte[] outbuffer
			);
	public native byte[] publicKeyDecrypt(
			String random,
			int cipher,
			String pwd,
			byte[] inbuffer,
			byte[] outbuffer
			);
	public native String[] generateRSAKeyPair(String pwd,int bits,String random);
	public native String getPublicKeyFromCert(String cert,String a);
	public native String getCipherPrivateKey(String str, byte[] bOut,String pwd);
	public native String getPublicKeyWithoutHead(String str);
	public native String getPrivateKey(String random,byte[] out,String str);
	public native String getVersion(int a);
}
