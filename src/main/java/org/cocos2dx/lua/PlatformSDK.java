/*
 * Carries out the platform requests Lua makes: SDK logins and payments, an exit dialog, a timed
 * alert, a photo copy, a channel lookup and a clipboard write. Most results go back through toLua,
 * which turns a request name, a result code and a Bundle into one JSON string pushed with
 * LuaJavaBridge.pushPlatformFunc. answer(func) wraps toLua in an SdkCallback for SDK results that
 * are forwarded unchanged. isInit is written only by initSDK's callback and read by initToLua, so
 * initToLua reports 0 only after an init has answered 0.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.privara.zzhm.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sdk.AccountPaySdk;
import sdk.AlipaySdk;
import sdk.SdkCallback;
import sdk.WeChatSdk;

public class PlatformSDK {

	private static String TAG = "PlatformSDK";
	// Set by LuaJavaBridge when Lua asks for a login.
	public static boolean isluaend = false;
	private static boolean isInit = false;

	// Every answer to Lua: {"func": the request it answers, "code": 0 for success, then the data}.
	private static void toLua(String func, int code, Bundle data) {
		try {
			JSONObject json = new JSONObject();
			json.put("func", func);
			json.put("code", code);
			// Bundle entries sit flat beside func and code. For example, a failed pay becomes
			// {"func":"pay","code":1,"order":"order-1"}. An entry keyed "func" or "code" would
			// replace those fields.
			for (String key : data.keySet()) {
				json.put(key, data.get(key));
			}
			LuaJavaBridge.pushPlatformFunc(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static SdkCallback answer(final String func) {
		return new SdkCallback() {
			@Override
			public void onResult(int code, Bundle data) {
				toLua(func, code, data);
			}
		};
	}

	public static void initSDK(Activity activity) {
		AccountPaySdk.init(activity, new SdkCallback() {
			@Override
			public void onResult(int code, Bundle data) {
				// Any nonzero code sets isInit back to false, even after an earlier successful
				// init.
				isInit = code == 0;
				toLua("initSdk", code, data);
			}
		});
	}

	public static void initToLua(AppActivity activity) {
		toLua("initSdk", isInit ? 0 : 1, new Bundle());
	}

	public static void loginSDK(final Activity activity) {
		AccountPaySdk.login(activity, new SdkCallback() {
			@Override
			public void onResult(int code, Bundle data) {
				if (code == 0) {
					// Success is reshaped instead of forwarded: uid becomes account, token becomes
					// password, and ty comes from the login_type string resource. A failure passes
					// the SDK's code and data under "login" unchanged.
					onLogin(data.getString("uid"), data.getString("token"), activity.getString(R.string.login_type));
				} else {
					toLua("login", code, data);
				}
			}
		});
	}

	/**
	 * Builds the success answer Lua reads as a login; loginSDK's success path also ends here.
	 */
	public static void onLogin(String account, String password, String ty) {
		Bundle data = new Bundle();
		data.putString("account", account);
		data.putString("password", password);
		data.putString("ty", ty);
		toLua("login", 0, data);
	}

	public static void loginWX(Activity activity) {
		WeChatSdk.login(activity, answer("wxlogin"));
	}

	public static void reloginSDK(final Activity activity) {
		AccountPaySdk.logout(activity, new SdkCallback() {
			@Override
			public void onResult(int code, Bundle data) {
				// Lua first gets the "relogin" answer and then whatever the new login answers.
				// After the logout, that login finds no user unless the SDK signs one in again.
				toLua("relogin", code, data);
				loginSDK(activity);
			}
		});
	}

	/**
	 * Only the positive button finishes the activity. The negative button has no listener and just
	 * dismisses the dialog. cancelable decides whether back or an outside touch can dismiss it.
	 */
	public static void showExit(final Activity activity, boolean cancelable) {
		new AlertDialog.Builder(activity)
				.setMessage("确定要退出游戏吗？")
				.setCancelable(cancelable)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public static void payForVcoin(Activity activity, String str) {
		AccountPaySdk.pay(activity, str, answer("pay"));
	}

	public static void payWX(Activity activity, String jsonStr) {
		WeChatSdk.pay(activity, jsonStr, answer("wxpay"));
	}

	public static void payZFB(Activity activity, String str) {
		AlipaySdk.pay(activity, str, answer("zfbpay"));
	}

	/**
	 * Nothing is answered to Lua. Every argument is stored as given, including nulls.
	 */
	public static void submitExtendData(Activity activity, String subType, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName, String roleGender, String roleJob, String roleVip, String accountId) {
		Bundle role = new Bundle();
		role.putString("subType", subType);
		role.putString("roleId", roleId);
		role.putString("roleName", roleName);
		role.putString("roleLevel", roleLevel);
		role.putString("zoneId", zoneId);
		role.putString("zoneName", zoneName);
		role.putString("roleGender", roleGender);
		role.putString("roleJob", roleJob);
		role.putString("roleVip", roleVip);
		role.putString("accountId", accountId);
		AccountPaySdk.submitRoleData(activity, role);
	}

	// The alert closes itself after time seconds.
	public static void showAlert(Activity activity, String msg, int time) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).show();
		// The main-looper handler runs the dismissal on the UI thread. The long multiply gives,
		// for time 2, 2000 ms. A time of 0 or less dismisses the dialog on the looper's next turn.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
		}, time * 1000L);
	}

	// Copies the image at path into the pictures folder as name, and tells Lua whether it worked.
	public static void savePhotoCreame(String name, String path, Activity activity) {
		// An existing file with the same name is truncated and overwritten.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File photo = new File(dir, name);
		Bundle data = new Bundle();
		try {
			// The result of mkdirs is ignored. If the folder is missing, FileOutputStream throws
			// FileNotFoundException, which is an IOException, and Lua gets code 1.
			dir.mkdirs();
			// Both streams are closed before the scan, so the scanner sees the finished file. The
			// copy runs in 8 KB chunks until read returns -1.
			try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(photo)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			}
			MediaScannerConnection.scanFile(activity, new String[]{photo.getAbsolutePath()}, null, null);
			data.putString("path", photo.getAbsolutePath());
			toLua("savephoto", 0, data);
		} catch (IOException e) {
			Log.e(TAG, "savePhotoCreame failed: " + path, e);
			// getMessage may be null, so String.valueOf turns that into the text "null".
			data.putString("msg", String.valueOf(e.getMessage()));
			toLua("savephoto", 1, data);
		}
	}

	public static void onCPLInfo() {
		Bundle data = new Bundle();
		// getContext is the static context from Cocos2dxActivity, which holds the latest created
		// activity.
		data.putString("channel_id", AppActivity.getContext().getString(R.string.channel_id));
		toLua("cpl_info", 0, data);
	}

	public static void copyString(String text, Activity activity) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("copyString", text));
	}
}
