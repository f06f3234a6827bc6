/*
 * Reads target/start-args as one flat list of tokens and walks it with a single index. Each step
 * takes a method name, finds that method among LuaJavaBridge's public methods by reflection, uses
 * one more token for each parameter, invokes it, lets the main looper run, and echoes the call.
 * Once the list is used up, it prints the Lua messages, the latest toast, any dialog still showing
 * and every intent started, so the output shows the state left by all the calls together.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start, not a test: Robolectric, Android's stand-in here, launches AppActivity from the
 * manifest, and this plays the engine's part for Lua. It registers a Lua listener, calls the
 * LuaJavaBridge methods named in target/start-args (each name followed by its arguments, one a
 * line, as start.sh writes them), and prints each return value, each message that reached Lua and
 * what the player would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		AppActivity activity = Lua.start();
		List<String> args = Files.readAllLines(Paths.get("target/start-args"));
		for (int i = 0; i < args.size(); ) {
			String name = args.get(i++);
			Method method = null;
			// If several methods share the name, the one getMethods lists last is used. A name
			// that matches none leaves method null, and the run stops at getParameterTypes.
			for (Method m : LuaJavaBridge.class.getMethods()) {
				if (m.getName().equals(name)) {
					method = m;
				}
			}
			Class<?>[] types = method.getParameterTypes();
			Object[] values = new Object[types.length];
			for (int p = 0; p < types.length; p++) {
				String arg = args.get(i++);
				// Only int parameters are parsed and every other parameter is passed as the raw
				// String. For example, the tokens "showToast", "hello", "1" become ("hello",
				// Integer 1).
				values[p] = types[p] == int.class ? (Object) Integer.valueOf(arg) : arg;
			}
			// The receiver is null because the bridge methods are static.
			Object result = method.invoke(null, values);
			ShadowLooper.idleMainLooper();
			// subList echoes exactly the tokens just used. For example, "showToast hello 1" prints
			// that line, and a non-void method adds " -> " and its result.
			System.out.println(name + (types.length > 0 ? " " + String.join(" ", args.subList(i - types.length, i)) : "")
					+ (method.getReturnType() == void.class ? "" : " -> " + result));
		}
		for (String message : Lua.messages()) {
			System.out.println("to Lua: " + message);
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : dialog));
		}
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + intent);
		}
	}
}
