/*
 * Checks the start-up wiring from Lua.start. The manifest's launch intent must name AppActivity,
 * AppActivity.instance must be the activity Lua.start built, and config reads must work.
 * pushPlatformFunc must reach the registered listener, and nothing may arrive once the listener is
 * 0.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void start() {
		Lua.start();
	}

	@Test
	public void launchesFromManifestAndBridgeHoldsTheActivity() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		assertSame(Lua.activity, AppActivity.instance);
		assertEquals("privara", LuaJavaBridge.getConfigString("platform_name"));
	}

	@Test
	public void registeredListenerGetsInitStateAndPushedMessages() throws Exception {
		LuaJavaBridge.setPlatfromListener(Lua.LISTENER);
		// Registering alone yields an initSdk answer before any request is made.
		assertNotNull(Lua.last("initSdk"));
		LuaJavaBridge.pushPlatformFunc("{\"func\":\"ping\",\"code\":0}");
		assertEquals(0, Lua.last("ping").getInt("code"));
	}

	@Test
	public void noListenerDropsMessages() {
		try {
			// With listener 0, pushed messages are dropped. The finally step restores LISTENER
			// because the static registration outlives this test.
			LuaJavaBridge.setPlatfromListener(0);
			LuaJavaBridge.pushPlatformFunc("{\"func\":\"ping\",\"code\":0}");
			assertTrue(Lua.messages().isEmpty());
		} finally {
			LuaJavaBridge.setPlatfromListener(Lua.LISTENER);
		}
	}
}
