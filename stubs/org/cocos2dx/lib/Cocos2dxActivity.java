/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity, which can't be had here. It is a plain
 * Activity that remembers the latest created one for getContext(). There is no GL thread here, so
 * runOnGLThread runs its task on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike the engine, this stub loads no native libraries and creates no GL view.
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(Runnable runnable) {
		runOnUiThread(runnable);
	}
}
