package org.cocos2dx.lua;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the engine's part: launches AppActivity from the manifest's launch intent before
 * LuaJavaBridge first loads (so the bridge captures it), registers a Lua listener, and reads the
 * messages that reached Lua from the engine stand-in's log.
 */
final class Lua {

	/**
	 * The Lua function id that start() registers; last() matches only messages logged for it.
	 */
	static final int LISTENER = 7;
	static AppActivity activity = null;

	static AppActivity start() {
		if (activity == null) {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			activity = (AppActivity) Robolectric.buildActivity(AppActivity.class, launch).setup().get();
			LuaJavaBridge.setPlatfromListener(LISTENER);
		}
		// Robolectric gives each test a new Instrumentation. The activity that the bridge captured
		// is pointed at it, so that what the activity starts is seen by this test.
		ReflectionHelpers.setField(activity, "mInstrumentation", ActivityThread.currentActivityThread().getInstrumentation());
		return activity;
	}

	/** Each message that reached Lua in this test, with the listener it reached. */
	static List<String> messages() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The latest message to LISTENER that answers func, or null. */
	static JSONObject last(String func) throws JSONException {
		JSONObject found = null;
		// Example: "lua function 7 <- {"func":"pay","code":1}" is parsed after the prefix and
		// matches func "pay". Messages to other ids are skipped, and a later match replaces an
		// earlier one. A body that is not JSON throws JSONException.
		String prefix = "lua function " + LISTENER + " <- ";
		for (String message : messages()) {
			if (message.startsWith(prefix)) {
				JSONObject json = new JSONObject(message.substring(prefix.length()));
				if (func.equals(json.getString("func"))) {
					found = json;
				}
			}
		}
		return found;
	}
}
