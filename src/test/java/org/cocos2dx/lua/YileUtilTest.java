/*
 * Calls each LuaJavaBridge helper that reaches YileUtil; these bridge calls take no activity
 * argument. It checks each effect through Robolectric shadows: started intents, toasts, dialogs,
 * connectivity and storage state. The activity is shared across tests, so @Before clears its queue
 * of started activities; otherwise starts from earlier tests would be read as this test's.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class YileUtilTest {

	private AppActivity activity;

	@Before
	public void start() {
		activity = Lua.start();
		shadowOf(activity).clearNextStartedActivities();
	}

	@Test
	public void openURLStartsABrowser() {
		LuaJavaBridge.openURL("https://example.com/news");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/news", intent.getDataString());
	}

	@Test
	public void showToastShowsTheText() {
		LuaJavaBridge.showToast("hello", Toast.LENGTH_LONG);
		// The test runs on the UI thread, where runOnUiThread runs its task at once, so the toast
		// exists without idling.
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void configStrings() {
		String id = LuaJavaBridge.getConfigString("system_code");
		// 36 is the length of a UUID string. The second read returns the same id because it was
		// stored.
		assertEquals(36, id.length());
		assertEquals(id, LuaJavaBridge.getConfigString("system_code"));
		assertTrue(LuaJavaBridge.getConfigString("system_name").startsWith("Android "));
		assertEquals("1.0.0", LuaJavaBridge.getConfigString("version"));
		assertEquals("1", LuaJavaBridge.getConfigString("version_code"));
		assertEquals("1.0.0", LuaJavaBridge.getVersion());
		assertEquals(1, LuaJavaBridge.getVersionCode());
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// device_size is width, "|", height, in pixels.
		assertEquals(dm.widthPixels + "|" + dm.heightPixels, LuaJavaBridge.getConfigString("device_size"));
		assertEquals("", LuaJavaBridge.getConfigString("assets_code"));
		// assets_code and an unknown key both give an empty string.
		assertEquals("", LuaJavaBridge.getConfigString("no_such_key"));
	}

	@Test
	public void netState() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No network gives 0, Wi-Fi gives 1, and mobile gives 2.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, LuaJavaBridge.getNetState());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, LuaJavaBridge.getNetState());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, LuaJavaBridge.getNetState());
	}

	@Test
	public void activityIndicatorShowsOnceAndHides() {
		// Hiding with nothing shown must not fail.
		LuaJavaBridge.hideActivityIndicator();
		LuaJavaBridge.showActivityIndicator("loading");
		LuaJavaBridge.showActivityIndicator("still loading");
		// The second show only updates the showing dialog, so exactly one dialog was ever shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		LuaJavaBridge.hideActivityIndicator();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void restartAppStartsTheLaunchActivityAfresh() {
		LuaJavaBridge.restartApp();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void installApkStartsTheInstallerOnlyForAFile() throws Exception {
		LuaJavaBridge.installApk("/no/such/game.apk");
		// A path that does not exist starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		File apk = File.createTempFile("game", ".apk");
		LuaJavaBridge.installApk(apk.getPath());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// Uri.fromFile keeps the file path as the data path.
		assertEquals(apk.getPath(), intent.getData().getPath());
	}

	@Test
	public void sdCard() {
		// Removed storage gives false and mounted storage gives true. The path does not depend on
		// the state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(LuaJavaBridge.existSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(LuaJavaBridge.existSDCard());
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), LuaJavaBridge.getSDCardPath());
	}
}
