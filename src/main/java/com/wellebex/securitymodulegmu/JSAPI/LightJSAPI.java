/*
 * Exposes a secure key store to JavaScript on a hybrid page. Each public method reads named string
 * fields from a JSON parameter object and gets the SecurityManager for PageManager's current
 * activity. It then calls one key operation with an anonymous ResultCallBack, which wraps the
 * outcome as JSON and reports it through the shared static IPluginCallback. Failures go out
 * through sendFailInfoJavascript with code "10000", or "10005" for a non-numeric key length.
 * setPluginCallback must run before any call, because every report is skipped while the callback
 * is null.
 */
package com.wellebex.securitymodulegmu.JSAPI;

import android.app.Activity;
import android.text.TextUtils;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.hybrid.manager.PageManager;
import com.wellebex.securitygmu.SecurityManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与JS交互的API类
 */
public class LightJSAPI {
	
	/**
	 * Static, so one callback is shared by every instance and replaced by each setPluginCallback
	 * call. While it is null, each success and failure report in this class is dropped without any
	 * other signal.
	 */
	private static IPluginCallback mPluginCallback = null;

	/**
	 * 1.生成密钥对
	 * @param param
	 * secretType:证书类型
	 * length:证书位数，默认2048
	 * secretPSW:加密因子
	 */
	public void createSecretKey(JSONObject param){
		if(param==null){
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "参数不能为空");
			}
			return;
		}
		// optString returns an empty string for a missing key, so absent fields reach
		// SecurityManager as "" rather than null.
		String secretType = param.optString("secretType");
		String length = param.optString("length");
		String secretKey = param.optString("secretPSW");
		// Key length defaults to 2048 when "length" is missing or empty. For example, "1024"
		// becomes 1024, while "abc" makes Integer.valueOf throw; that case sends code 10005 and
		// returns before any key pair is created.
		int keylen = 2048;
		try {
			if(!TextUtils.isEmpty(length)){
				keylen = Integer.valueOf(length);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10005","长度格式非法，请传入纯数字");
			}
			return;
		}
		Activity activity = PageManager.getInstance().getCurrentActivity();
		SecurityManager mSecurityManager = SecurityManager.getInstance(activity);
		mSecurityManager.createKeyPair(secretType, keylen,secretKey, new SecurityManager.ResultCallBack() {
			
			@Override
			public void result(String result) {
				try {
					// The result string is parsed as JSON text and forwarded as is. A non-JSON
					// result throws JSONException, which the catch below turns into a failure
					// report.
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject!=null){
						if(mPluginCallback!=null){
							mPluginCallback.sendSuccessInfoJavascript(jsonObject);
						}
					}else{
						if(mPluginCallback!=null){
							mPluginCallback.sendFailInfoJavascript(null, "10000", "生成密钥对失败");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mPluginCallback!=null){
						mPluginCallback.sendFailInfoJavascript(null, "10000", "生成密钥对失败");
					}
				}
			}
			
			@Override
			public void error(String result) {
				if(mPluginCallback!=null){
					// Whatever text SecurityManager passes to error is not forwarded; JavaScript
					// only gets the fixed failure message.
					mPluginCallback.sendFailInfoJavascript(null, "10000", "生成密钥对失败");
				}
			}
		});
	}
	
	/**
	 *2. 导入安全数据
	 * @param param
	 * publicdata;
	 * privatekey;
	 * secretPSW;
	 */
	public void importSecurityData(JSONObject param){
		if(param==null){
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "参数不能为空");
			}
			return;
		}
		String publicdata = param.optString("publicdata");
		String privatekey = param.optString("privatekey");
		String secretPSW = param.optString("secretPSW");
		// No field is checked for emptiness here, so empty public data, private key or factor
		// reach importCertificate unchanged.
		Activity activity = PageManager.getInstance().getCurrentActivity();
		SecurityManager mSecurityManager = SecurityManager.getInstance(activity);
		mSecurityManager.importCertificate(publicdata, privatekey, secretPSW, new SecurityManager.ResultCallBack() {
			
			@Override
			public void result(String certid) {
				try {
					JSONObject jsonObject = new JSONObject();
					if(jsonObject!=null){
						jsonObject.put("uuid", certid);
					}else{
						if(mPluginCallback!=null){
							mPluginCallback.sendFailInfoJavascript(null, "10000", "导入失败");
						}
						return;
					}
					if(mPluginCallback!=null){
						mPluginCallback.sendSuccessInfoJavascript(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
			@Override
			public void error(String result) {
				if(mPluginCallback!=null){
					mPluginCallback.sendFailInfoJavascript(null, "10000", "导入失败");
				}
			}
		});
	}
	
	/**
	 * 3.删除安全数据
	 * @param param
	 * uuid: 必填
	 * secretPSW: 必填
	 */
	public void deleteSecurity(JSONObject param){
		if(param==null){
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "参数不能为空");
			}
			return;
		}
		String uuid = param.optString("uuid");
		String secretPSW = param.optString("secretPSW");
		// Unlike most methods here, this one rejects an empty uuid or factor before calling
		// SecurityManager, using the same "parameters must not be empty" message.
		if(TextUtils.isEmpty(uuid) || TextUtils.isEmpty(secretPSW)){
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "参数不能为空");
			}
			return;
		}
		Activity activity = PageManager.getInstance().getCurrentActivity();
		SecurityManager mSecurityManager = SecurityManager.getInstance(activity);
		// deleteCertificate takes the factor first and the uuid second, the reverse of the order
		// the fields are read.
		mSecurityManager.deleteCertificate(secretPSW, uuid,
			new SecurityManager.ResultCallBack() {
				
				@Override
				public void result(String result) {
					// Only the exact string "false" counts as failure. "true", "" or any other
					// text is reported as {"result":"success"}.
					Boolean b = true;
					if(result.equals("false")){
						b = false;
					}
					try {
						JSONObject jsonObject = new JSONObject();
						if(b){
							jsonObject.put("result", "success");
						}else{
							jsonObject.put("result", "error");
						}
						if(mPluginCallback!=null){
							mPluginCallback.sendSuccessInfoJavascript(jsonObject);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(mPluginCallback!=null){
							mPluginCallback.sendFailInfoJavascript(null, "10000", "导入失败");
						}
					}
				}

				@Override
				public void error(String result) {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("result", "error");
						if(mPluginCallback!=null){
							mPluginCallback.sendSuccessInfoJavascript(jsonObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(mPluginCallback!=null){
							mPluginCallback.sendFailInfoJavascript(null, "10000", "导入失败");
						}
					}
				}
			});
	}
	/**
	 * 4.导出安全数据
	 * @param param
	 * uuid;
	 * adminPSW;
	 * secretPSW;
	 */
	public void exportSecurityData(JSONObject param){
		if(param==null){
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "参数不能为空");
			}
			return;
		}
		String uuid = param.optString("uuid");
		String admin =  param.optString("adminPSW");
		String secret = param.optString("secretPSW");
		Activity activity = PageManager.getInstance().getCurrentActivity();
		SecurityManager mSecurityManager = SecurityManager.getInstance(activity);
		// Arguments go in the order admin password, factor, uuid. The returned text is sent
		// unchanged under "data".
		mSecurityManager.getCertificate(admin, secret, uuid, new SecurityManager.ResultCallBack() {
				
			@Override
			public void result(String returnData) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("data", returnData);
					if(mPluginCallback!=null){
						mPluginCallback.sendSuccessInfoJavascript(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mPluginCallback!=null){
						mPluginCallback.sendFailInfoJavascript(null, "10000", "导出失败");
					}
				}
			}
				
			@Override
			public void error(String result) {
				if(mPluginCallback!=null){
					mPluginCallback.sendFailInfoJavascript(null, "10000", "导出失败");
				}
			}
		});
	}
	/**
	 * 5.更换数据保护加密因子
	 * param
	 * key
	 * oldpsw
	 * newpsw
	 */
	
	public void updateSecurityPSW(JSONObject param){
		if(param==null){
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "参数不能为空");
			}
			return;
		}
		String key = param.optString("key");
		String oldPwd =  param.optString("oldpsw");
		String newPwd = param.optString("newpsw");
		Activity activity = PageManager.getInstance().getCurrentActivity();
		SecurityManager mSecurityManager = SecurityManager.getInstance(activity);
		// changeProtectSecret receives old factor, new factor, then the key id, so JSON "oldpsw",
		// "newpsw" and "key" map onto that order.
		mSecurityManager.changeProtectSecret(oldPwd, newPwd, key, new SecurityManager.ResultCallBack() {
			
			@Override
			public void result(String result) {
				// Same mapping as deleteSecurity: only "false" gives {"result":"error"}, and
				// anything else is reported as success.
				Boolean b = true;
				if(result.equals("false")){
					b = false;
				}
				try {
					JSONObject jsonObject = new JSONObject();
					if(b){
						jsonObject.put("result", "success");
					}else{
						jsonObject.put("result", "error");
					}
					if(mPluginCallback!=null){
						mPluginCallback.sendSuccessInfoJavascript(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mPluginCallback!=null){
						mPluginCallback.sendFailInfoJavascript(null, "10000", "更新密码失败");
					}
				}
			}

			@Override
			public void error(String result) {
				if(mPluginCallback!=null){
					mPluginCallback.sendFailInfoJavascript(null, "10000", "更新密码失败");
				}
			}
		});
	}
	/**
	 * 6.sign 签名接口
	 * hash  //签名hash
	 * uuid
	 * secretPSW  //加密因子
	 */
	
	public void signHash(JSONObject param){
		if(param==null){
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "参数不能为空");
			}
			return;
		}
		// The explicit "" defaults match optString's own behaviour for missing keys, so absent
		// fields become empty strings.
		String hash = param.optString("hash","");
		String uuid = param.optString("uuid","");
		String secretPSW = param.optString("secretPSW","");
		
		Activity activity = PageManager.getInstance().getCurrentActivity();
		SecurityManager mSecurityManager = SecurityManager.getInstance(activity);
		// The first argument to sign is always null here; only uuid, factor and hash come from
		// JavaScript.
		mSecurityManager.sign(null, uuid, secretPSW, hash, new SecurityManager.ResultCallBack() {
				
			@Override
			public void result(String returnData) {
				// TextUtils.isEmpty covers both null and "", so an empty signature is reported as
				// a signing failure instead of an empty "data" value.
				if(TextUtils.isEmpty(returnData)){
					if(mPluginCallback!=null){
						mPluginCallback.sendFailInfoJavascript(null, "10000", "签名失败");
					}
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("data", returnData);
					if(mPluginCallback!=null){
						mPluginCallback.sendSuccessInfoJavascript(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mPluginCallback!=null){
						mPluginCallback.sendFailInfoJavascript(null, "10000", "签名失败");
					}
				}
			}

			@Override
			public void error(String result) {
				if(mPluginCallback!=null){
					mPluginCallback.sendFailInfoJavascript(null, "10000", "签名失败");
				}
			}
		});
	}
	/**
	 * 7.解密
	 * param
	 * secretText
	 * uuid
	 * secretPSW	//加密因子
	 */
	
	public void decrypt(JSONObject param){
		if(param==null){
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "参数不能为空");
			}
			return;
		}
		String secretText = param.optString("secretText","");
		String uuid = param.optString("uuid","");
		String secretPSW = param.optString("secretPSW","");
		Activity activity = PageManager.getInstance().getCurrentActivity();
		SecurityManager mSecurityManager = SecurityManager.getInstance(activity);
		// The ciphertext, uuid and factor are passed through without emptiness checks; any problem
		// surfaces only through SecurityManager's error callback.
		mSecurityManager.decrypt(secretText, uuid, secretPSW, new SecurityManager.ResultCallBack() {
			
			@Override
			public void result(String returnData) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("data", returnData);
					if(mPluginCallback!=null){
						mPluginCallback.sendSuccessInfoJavascript(jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(mPluginCallback!=null){
						mPluginCallback.sendFailInfoJavascript(null, "10000", "解密失败");
					}
				}
			}
			@Override
			public void error(String result) {
				if(mPluginCallback!=null){
					mPluginCallback.sendFailInfoJavascript(null, "10000", "解密失败");
				}
			}
		});
	}
	/**
	 *8.设置管理员密码接口
	 *adminpsw
	 */
	public void setManagerPSW(JSONObject param){
		if(param!=null){
			param.optString("adminpsw");
		}
		// A null param is accepted here, unlike the other methods, since nothing from it is passed
		// on.
		Activity activity = PageManager.getInstance().getCurrentActivity();
		SecurityManager mSecurityManager = SecurityManager.getInstance(activity);
		// changeAdminKey takes only the callback. Any result text is ignored and reported as
		// {"result":"success"}.
		mSecurityManager.changeAdminKey(new SecurityManager.ResultCallBack() {
			@Override
			public void result(String result) {
				JSONObject jsonObject  = new JSONObject();
				try {
					jsonObject.put("result", "success");
					if(mPluginCallback!=null){
						mPluginCallback.sendSuccessInfoJavascript(jsonObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(mPluginCallback!=null){
						mPluginCallback.sendFailInfoJavascript(null, "10000", "设置管理员密码失败");
					}
				}
			}
			@Override
			public void error(String result) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("result", "error");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(mPluginCallback!=null){
					mPluginCallback.sendFailInfoJavascript(null, "10000", "设置管理员密码失败");
				}
			}
		});
	}
	
	/**
	 * 9.获取证书列表
	 * list
	 */
	public void getSecurityDataList(JSONObject param){
		// Runs synchronously. getCertList returns directly and the report is sent before this
		// method returns; param is not read.
		Activity activity = PageManager.getInstance().getCurrentActivity();
		SecurityManager mSecurityManager = SecurityManager.getInstance(activity);
		HashMap<String, String> map = mSecurityManager.getCertList();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			// The array is attached before it is filled. Because the object holds this same
			// JSONArray, items appended in the loop appear in the reported result, and an empty or
			// null map yields {"list":[]}.
			jsonObject.put("list", jsonArray);
			//返回空的
			if (map==null || map.size()==0) {
				
			}else {
				
				Set<Map.Entry<String,String>> itemSet=map.entrySet();
				for(  Map.Entry<String,String>  entry:itemSet){
					String uuid = entry.getKey();
					String value =  entry.getValue();
					// Each stored value must be JSON text. One unparsable entry throws
					// JSONException and abandons the whole list, so only the failure message is
					// sent.
					JSONObject jsv = new JSONObject(value);
					String c = jsv.optString("c");
					String p = jsv.optString("p");
					JSONObject item = new JSONObject();
					item.put("uuid", uuid);
					// "c" is preferred and "p" is used only when "c" is empty and "p" is not. For
					// example, c="" and p="P1" gives P1; c="C1" and p="P1" gives C1; both empty
					// gives "".
					if (TextUtils.isEmpty(c)&&!TextUtils.isEmpty(p)) {
						item.put("publicdata", p);
					} else {
						item.put("publicdata", c);
					}
					if(item!=JSONObject.NULL){
						jsonArray.put(item);
					}
				}
			}
			if(mPluginCallback!=null){
				mPluginCallback.sendSuccessInfoJavascript(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(mPluginCallback!=null){
				mPluginCallback.sendFailInfoJavascript(null, "10000", "获取证书失败");
			}
		}
	}
	
	/**
	 * Replaces the shared static callback used by every method, including operations whose
	 * SecurityManager callbacks have not fired yet.
	 */
	public static void setPluginCallback(IPluginCallback pluginCallback) {
		mPluginCallback = pluginCallback;
	}
}
