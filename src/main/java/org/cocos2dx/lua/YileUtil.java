/*
 * Device and app helpers for Lua. Each static method takes the activity and reads a system
 * service, package info, preferences or storage, or starts an intent. Visible work (a toast or the
 * progress dialog) is posted with runOnUiThread. The single progress dialog is kept in
 * mLoadingDialog, which only those posted runnables read and write, so the UI thread's queue
 * orders every show and hide.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

public class YileUtil {

	private static String TAG = "YileUtil";
	/**
	 * These are the values getNetState returns; Lua sees them as 0, 1 and 2.
	 */
	public static final int NET_NONE = 0;
	public static final int NET_WIFI = 1;
	public static final int NET_MOBILE = 2;

	private static ProgressDialog mLoadingDialog = null;

	public static void openURL(Activity activity, String url) {
		// If no app handles the URI, startActivity throws ActivityNotFoundException to the caller.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}

	// Lua calls arrive on the GL thread, so everything the player sees is posted to the UI thread.
	public static void showToast(final Activity activity, final String text, final int duration) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, duration).show();
			}
		});
	}

	// Made once and kept in the app's preferences, so it stays the same for this install.
	public static String getUUID(Activity activity) {
		// The private preferences file "yile" holds the id. commit writes it synchronously, so the
		// value is stored before it is returned. UUID.toString gives 36 characters.
		SharedPreferences prefs = activity.getSharedPreferences("yile", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getSystemName() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * Returns null when the package lookup fails; the callers turn that into "" or 0.
	 */
	private static PackageInfo getPackageInfo(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "no package info", e);
			return null;
		}
	}

	public static String getVersion(Activity activity) {
		PackageInfo info = getPackageInfo(activity);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Activity activity) {
		PackageInfo info = getPackageInfo(activity);
		return info == null ? 0 : info.versionCode;
	}

	public static int getNetState(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as NET_NONE. Every connected
		// type other than Wi-Fi counts as NET_MOBILE.
		if (info == null || !info.isConnected()) {
			return NET_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
	}

	public static void showActivityIndicator(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A second show while the dialog is up only changes its text, so at most one
				// dialog is ever shown.
				if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
					mLoadingDialog.setMessage(msg);
					return;
				}
				mLoadingDialog = new ProgressDialog(activity);
				mLoadingDialog.setMessage(msg);
				// Because the dialog cannot be cancelled, only hideActivityIndicator closes it.
				mLoadingDialog.setCancelable(false);
				mLoadingDialog.show();
			}
		});
	}

	public static void hideActivityIndicator(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hiding when nothing is shown does nothing. Clearing the field makes the next
				// show build a new dialog.
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
					mLoadingDialog = null;
				}
			}
		});
	}

	public static void restartApp(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// NEW_TASK together with CLEAR_TASK starts the launch activity in a fresh task. finish
		// then ends this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void installApk(Activity activity, String path) {
		File apk = new File(path);
		// A missing path or a directory is only logged, and nothing is started.
		if (!apk.isFile()) {
			Log.e(TAG, "no apk at " + path);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static boolean existSDCard() {
		// Only MEDIA_MOUNTED counts. A read-only mount gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDCardPath() {
		// The storage state is not checked here, so a path comes back even when the card is not
		// mounted.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
