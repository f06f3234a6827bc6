package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import sdk.AccountPaySdk;
import sdk.AlipaySdk;
import sdk.WeChatSdk;

@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {

	private AppActivity activity;

	@Before
	public void start() {
		activity = Lua.start();
	}

	@After
	public void signOutAndUnpay() {
		AccountPaySdk.signIn(null, null);
		WeChatSdk.signIn(null);
		AccountPaySdk.setPaid(false);
		WeChatSdk.setPaid(false);
		AlipaySdk.setPaid(false);
	}

	/**
	 * Returns null when no answer with that name arrived, and the test then fails on getInt.
	 */
	private static JSONObject call(String json, String answer) throws Exception {
		LuaJavaBridge.callPlatformFunc(json);
		return Lua.last(answer);
	}

	@Test
	public void initSdkAnswersLua() throws Exception {
		assertEquals(0, call("{\"func\":\"initSdk\"}", "initSdk").getInt("code"));
	}

	@Test
	public void loginNotSignedInThenSignedIn() throws Exception {
		// The flag is static and outlives tests, so it is cleared before the login request sets
		// it.
		PlatformSDK.isluaend = false;
		// No one is signed in because the @After step cleared the user, so the SDK answers code 1.
		assertEquals(1, call("{\"func\":\"login\"}", "login").getInt("code"));
		assertTrue(PlatformSDK.isluaend);
		AccountPaySdk.signIn("u1", "t1");
		JSONObject login = call("{\"func\":\"login\"}", "login");
		assertEquals(0, login.getInt("code"));
		assertEquals("u1", login.getString("account"));
		assertEquals("t1", login.getString("password"));
		// "sdk" comes from the login_type string resource, not from the SDK's data.
		assertEquals("sdk", login.getString("ty"));
	}

	@Test
	public void testloginReachesLuaAsALogin() throws Exception {
		// The request named testlogin is answered under "login", with the three fields echoed.
		JSONObject login = call("{\"func\":\"testlogin\",\"account\":\"a\",\"password\":\"p\",\"ty\":\"2\"}", "login");
		assertEquals(0, login.getInt("code"));
		assertEquals("a", login.getString("account"));
		assertEquals("p", login.getString("password"));
		assertEquals("2", login.getString("ty"));
	}

	@Test
	public void wxloginNotSignedInThenSignedIn() throws Exception {
		assertEquals(1, call("{\"func\":\"wxlogin\"}", "wxlogin").getInt("code"));
		WeChatSdk.signIn("wx-token");
		JSONObject login = call("{\"func\":\"wxlogin\"}", "wxlogin");
		assertEquals(0, login.getInt("code"));
		assertEquals("wx-token", login.getString("token"));
	}

	@Test
	public void reloginSignsOutAndAsksAgain() throws Exception {
		AccountPaySdk.signIn("u1", "t1");
		assertEquals(0, call("{\"func\":\"relogin\"}", "relogin").getInt("code"));
		// This reads the login that reloginSDK started after its relogin answer. The logout
		// cleared u1, so that login answers 1.
		assertEquals(1, Lua.last("login").getInt("code"));
	}

	@Test
	public void showExitNoClosesYesFinishes() {
		LuaJavaBridge.callPlatformFunc("{\"func\":\"showExit\"}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button has a null listener but still closes the dialog; idling runs the
		// posted work.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		LuaJavaBridge.callPlatformFunc("{\"func\":\"showExit\"}");
		// The first dialog is closed, so the latest dialog is the new one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void payUnpaidThenPaid() throws Exception {
		JSONObject pay = call("{\"func\":\"pay\",\"str\":\"order-1\"}", "pay");
		assertEquals(1, pay.getInt("code"));
		// The failed pay answer carries the order back to Lua under "order".
		assertEquals("order-1", pay.getString("order"));
		AccountPaySdk.setPaid(true);
		assertEquals(0, call("{\"func\":\"pay\",\"str\":\"order-1\"}", "pay").getInt("code"));
	}

	@Test
	public void wxpayUnpaidThenPaid() throws Exception {
		assertEquals(1, call("{\"func\":\"wxpay\",\"jsonStr\":\"order-2\"}", "wxpay").getInt("code"));
		WeChatSdk.setPaid(true);
		assertEquals(0, call("{\"func\":\"wxpay\",\"jsonStr\":\"order-2\"}", "wxpay").getInt("code"));
	}

	@Test
	public void zfbpayUnpaidThenPaid() throws Exception {
		assertEquals(1, call("{\"func\":\"zfbpay\",\"str\":\"order-3\"}", "zfbpay").getInt("code"));
		AlipaySdk.setPaid(true);
		assertEquals(0, call("{\"func\":\"zfbpay\",\"str\":\"order-3\"}", "zfbpay").getInt("code"));
	}

	@Test
	public void submitExtendDataNeedsEveryField() {
		String fields = "\"subType\":\"1\",\"roleId\":\"9\",\"roleName\":\"hero\",\"roleLevel\":\"3\",\"zoneId\":\"2\","
				+ "\"zoneName\":\"s2\",\"roleGender\":\"m\",\"roleJob\":\"mage\",\"roleVip\":\"0\"";
		LuaJavaBridge.callPlatformFunc("{\"func\":\"submitExtendData\"," + fields + "}");
		// The first request has nine fields and no accountId, and it must not reach the SDK:
		// nothing is logged under the SDK's tag.
		assertTrue(ShadowLog.getLogsForTag("AccountPaySdk").isEmpty());
		LuaJavaBridge.callPlatformFunc("{\"func\":\"submitExtendData\"," + fields + ",\"accountId\":\"acc\"}");
		String role = ShadowLog.getLogsForTag("AccountPaySdk").get(0).msg;
		// The role is logged as Bundle text with key=value pairs, so contains checks single
		// fields.
		assertTrue(role, role.contains("roleName=hero") && role.contains("accountId=acc"));
	}

	@Test
	public void alertClosesAfterItsTimeAndNeedsATime() {
		LuaJavaBridge.callPlatformFunc("{\"func\":\"alert\",\"msg\":\"no time\"}");
		// Without a time, no dialog is made at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		LuaJavaBridge.callPlatformFunc("{\"func\":\"alert\",\"msg\":\"server busy\",\"time\":2}");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("server busy", shadowOf(dialog).getMessage());
		// A time of 2 gives 2000 ms: after 1 s the dialog still shows, and after 2 s it is
		// dismissed.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(dialog.isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void savephotoCopiesIntoPicturesOrFails() throws Exception {
		File image = File.createTempFile("shot", ".png");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		JSONObject saved = call("{\"func\":\"savephoto\",\"name\":\"shot.png\",\"path\":\"" + image + "\"}", "savephoto");
		assertEquals(0, saved.getInt("code"));
		File photo = new File(saved.getString("path"));
		assertEquals("shot.png", photo.getName());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(photo.toPath()));
		// The media scanner shadow records each path it was asked to scan.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getAbsolutePath()));
		// A source that does not exist throws FileNotFoundException, and Lua gets code 1.
		assertEquals(1, call("{\"func\":\"savephoto\",\"name\":\"x.png\",\"path\":\"/no/such.png\"}", "savephoto").getInt("code"));
	}

	@Test
	public void cplInfoAnswersTheChannel() throws Exception {
		assertEquals("1", call("{\"func\":\"cpl_info\"}", "cpl_info").getString("channel_id"));
	}

	@Test
	public void copyStringFillsTheClipboard() {
		LuaJavaBridge.callPlatformFunc("{\"func\":\"copyString\",\"copyStr\":\"invite-42\"}");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void badJsonAndUnknownFuncDoNothing() {
		LuaJavaBridge.callPlatformFunc("{not json");
		LuaJavaBridge.callPlatformFunc("{\"func\":\"noSuchFunc\"}");
		LuaJavaBridge.callPlatformFunc("{\"func\":\"updateEnd\"}");
		// Bad JSON, an unknown func and updateEnd must all push nothing to Lua and open no dialog.
		assertTrue(Lua.messages().isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
