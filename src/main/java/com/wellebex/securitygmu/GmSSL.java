/*
 * Declares Java bindings for native routines that handle symmetric encryption and decryption,
 * signing, public-key encryption and decryption, and key and certificate handling. All work
 * happens in the libraries loaded by the static block, so every call depends on that load having
 * succeeded.
 */
package com.wellebex.securitygmu;

public class GmSSL {
	static{
		System.loadLibrary("crypto");
		System.loadLibrary("ssl");
		System.loadLibrary("gmssl");
	}
	public native byte[] symmetricEncrypt(String random,int cipher,String pwd,String plan,byte[] keybuffer);
	public native byte[] symmetricDecrypt(String random,int cipher,String pwd,String passwd,byte[] keybuffer);
	public native byte[] generateP12Cert(
			String alg, 
			String cert,
			String prikey, 
			String pwd);
	public native byte[] sign(
			String alg,
			String digest,
			byte[] sign_data,
			byte[] prikey,
			String pwd);
	public native byte[] publicKeyEncrypt(
			String pubstr,
			byte[] inbuffer,
			byte[] outbuffer
			);
	public native byte[] publicKeyDecrypt(
			String alg,
			int cipher,
			String pwd,
			byte[] prikey,
			byte[] inbuffer
			);
	public native String[] generateRSAKeyPair(String alg,int bits,String pwd);
	public native String getPublicKeyFromCert(String cert,String pwd);
	public native String getCipherPrivateKey(String alg, byte[] prikey,String pwd);
	public native String getPublicKeyWithoutHead(String pubkey);
	public native String getPrivateKey(String alg,byte[] prikey,String pwd);
	public native String getVersion(int a);
}
