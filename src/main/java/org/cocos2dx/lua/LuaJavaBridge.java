/*
 * Routes calls from Lua scripts to Android platform code and sends results back to Lua.
 * callPlatformFunc parses a JSON command, reads its "func" name and runs the matching PlatformSDK
 * call on the UI thread. pushPlatformFunc sends a string back to Lua on the GL thread, through the
 * handler id stored by setPlatfromListener. The remaining static methods forward to YileUtil or
 * read string resources. Most methods return at once, with an empty string or 0, when the activity
 * captured at class load is null.
 */
package org.cocos2dx.lua;

import android.util.DisplayMetrics;
import android.util.Log;

import com.privara.zzhm.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaJavaBridge {
	
	/**
	 * Set once by the static initializer from AppActivity.getContext(), and nothing in this class
	 * assigns it again, so a null here disables every guarded method.
	 */
	private static Cocos2dxActivity mContext = null;
	private static String TAG = "Legend";
	/**
	 * Lua function handler id, where 0 means none is registered; pushPlatformFunc drops messages
	 * while it stays 0.
	 */
	private static int platformListener = 0;

	static{
		mContext = (Cocos2dxActivity)AppActivity.getContext();
	}
	
	public static void callPlatformFunc(String param) {

		Log.d(TAG,"---callPlatformFunc--" + param);


		if (mContext == null) {
			return;
		}
		try {
			// Parsing and the "func" lookup run on the calling thread, so malformed JSON or a
			// missing "func" key is caught below and logged, and nothing is posted.
			final JSONObject jsonObject = new JSONObject(param);
			final String func=jsonObject.getString("func");
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// This catch is needed because the outer catch has already returned by the
					// time this code runs later on the UI thread.
					try {
						Log.d(TAG, "---callPlatformFunc is:--->"+func);


						// A "func" value that matches no branch is ignored without logging; for
						// example {"func":"pay","str":"x"} reaches payForVcoin with "x".
						if(func.equals("initSdk")){
							PlatformSDK.initSDK(mContext);
						}else if(func.equals("updateEnd")){
							// nothing to do for this call

						}else if(func.equals("login")){
							PlatformSDK.isluaend = true;
							PlatformSDK.loginSDK(mContext);
						}else if(func.equals("testlogin")){
							// optString yields an empty string for a missing key, so these
							// branches still call through with empty values.
							String account = jsonObject.optString("account");
							String password = jsonObject.optString("password");
							String ty = jsonObject.optString("ty");
							PlatformSDK.onLogin(account,password,ty);
						}else if(func.equals("wxlogin")){
							Log.i("sadad","bbbbb");
                            PlatformSDK.loginWX(mContext);
                        }else if(func.equals("relogin")){
							PlatformSDK.reloginSDK(mContext);
						}else if(func.equals("showExit")){
							PlatformSDK.showExit(mContext,true);
						}else if(func.equals("pay")){
							String str = jsonObject.optString("str");
							PlatformSDK.payForVcoin(mContext,str);
						}else if(func.equals("wxpay")){
							String jsonStr = jsonObject.optString("jsonStr");
							PlatformSDK.payWX(mContext,jsonStr);
						}else if(func.equals("zfbpay")){
							String str = jsonObject.optString("str");
							PlatformSDK.payZFB(mContext,str);
						}else if(func.equals("submitExtendData")){
							// getString throws on any of the ten missing keys, so the whole
							// submission is skipped rather than sent partly filled.
							try {
								String subType = jsonObject.getString("subType");
								String roleId = jsonObject.getString("roleId");
								String roleName = jsonObject.getString("roleName");
								String roleLevel = jsonObject.getString("roleLevel");
								String zoneId = jsonObject.getString("zoneId");
								String zoneName = jsonObject.getString("zoneName");
								String roleGender = jsonObject.getString("roleGender");
								String roleJob = jsonObject.getString("roleJob");
								String roleVip = jsonObject.getString("roleVip");
								String accountId = jsonObject.getString("accountId");
								PlatformSDK.submitExtendData(mContext,subType, roleId, roleName, roleLevel,zoneId,zoneName,roleGender,roleJob,roleVip,accountId);
							}catch (JSONException e){
								e.printStackTrace();
							}
						}else if(func.equals("alert")){
							// A missing "msg" or a non-integer "time" throws here, and the outer
							// run() catch stops the alert from showing.
							String msg = jsonObject.getString("msg");
							int time = jsonObject.getInt("time");
							PlatformSDK.showAlert(mContext,msg,time);
						}

						else if(func.equals("savephoto"))
						{
							String name = jsonObject.optString("name");
							String path = jsonObject.optString("path");
							Log.i("vxcxz","进入");
						PlatformSDK.savePhotoCreame(name,path,mContext);
							Log.i("vxcxz","进入1");
						}
						else if (func.equals("cpl_info")) {
							PlatformSDK.onCPLInfo();
						}
						//复制数据
						else if (func.equals("copyString")) {
							PlatformSDK.copyString(jsonObject.optString("copyStr"), mContext);


						}
					}catch (Exception ex){
						ex.printStackTrace();
					}
				}
			});
		} catch (JSONException e) {
			Log.e(TAG,"Json解析错误");
			e.printStackTrace();
		}

	}
	
	public static void setPlatfromListener(int listener) {
		Log.d(TAG,"----setPlatfromListener---");
		platformListener = listener;
		// Registering also calls initToLua on AppActivity.instance, a reference separate from
		// mContext.
		PlatformSDK.initToLua(AppActivity.instance);

	}
	public static void pushPlatformFunc(final String dict){

		if (mContext == null) {
			return;
		}
		// platformListener is read when the runnable executes, so a listener set after posting but
		// before running still receives the message.
		mContext.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (platformListener != 0) {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener, dict);
				}
			}
		});
	}
	
	public static void openURL(String url) {
		if (mContext == null) {
			return;
		}
		YileUtil.openURL(mContext, url);
	}
	
	public static void showToast(String text, int duration) {
		if (mContext == null) {
			return;
		}
		YileUtil.showToast(mContext, text, duration);
	}
	
	public static String getConfigString(String key) {
		if (mContext == null) {
			return "";
		}
		// A null key throws here, after the context check. For "device_size" on a 1080 by 1920
		// screen the result is "1080|1920"; "assets_code" and unknown keys fall through to the
		// empty string.
		if (key.equals("system_code")) {
			return YileUtil.getUUID(mContext);
		} else if (key.equals("system_name")) {
			return YileUtil.getSystemName();
		} else if (key.equals("platform_name")) {
			return mContext.getString(R.string.platform_name);
		} else if (key.equals("platform_tag")) {
			return mContext.getString(R.string.platform_tag);
		} else if (key.equals("platform_id")) {
			return mContext.getString(R.string.platform_id);
		} else if (key.equals("app_sku")) {
			return mContext.getString(R.string.app_sku);
		} else if (key.equals("version")) {
			return YileUtil.getVersion(mContext);
		} else if (key.equals("version_code")) {
			// Concatenating with "" turns the int version code into a string.
			return YileUtil.getVersionCode(mContext) + "";
		} else if (key.equals("assets_code")) {
		} else if (key.equals("device_size")) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			return dm.widthPixels + "|" + dm.heightPixels;
		}
		return "";
	}
	
	public static int getNetState() {
		if (mContext == null) {
			return 0;
		}
		return YileUtil.getNetState(mContext);
	}
	
	public static void showActivityIndicator(String loadMsg) {
		if (mContext == null) {
			return;
		}
		YileUtil.showActivityIndicator(mContext, loadMsg);
	}
	
	public static void hideActivityIndicator() {
		if (mContext == null) {
			return;
		}
		YileUtil.hideActivityIndicator(mContext);
	}
	
	public static String getVersion() {
		if (mContext == null) {
			return "";
		}
		return YileUtil.getVersion(mContext);
	}
	
	public static int getVersionCode() {
		if (mContext == null) {
			return 0;
		}
		return YileUtil.getVersionCode(mContext);
	}
	
	public static void restartApp() {
		if (mContext == null) {
			return;
		}
		YileUtil.restartApp(mContext);
	}
	
	public static void installApk(String path) {
		if (mContext == null) {
			return;
		}
		YileUtil.installApk(mContext, path);
	}
	
	public static boolean existSDCard() {
		// Unlike the other methods, these two skip the mContext check and call YileUtil even when
		// no activity was captured.
		return YileUtil.existSDCard();
	}
	
	public static String getSDCardPath() {
		return YileUtil.getSDCardPath();
	}

}
