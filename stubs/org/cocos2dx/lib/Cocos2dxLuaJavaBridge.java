/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxLuaJavaBridge, which can't be had here. There is no
 * Lua VM, so each message that would reach a Lua function is logged (tag "Cocos2dxLuaJavaBridge",
 * as "lua function <id> <- <message>") for a run to read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "lua function " + luaFunctionId + " <- " + value);
		// Always 0 here; the engine returns the Lua function's result.
		return 0;
	}
}
