/*
 * Stand-in for the platform's account-and-pay SDK (init, login, logout, pay, role data), which
 * can't be had here. It signs nobody in and is paid nothing: a login answers "not signed in" and a
 * pay answers "unpaid", unless a test itself calls signIn or setPaid. Role data is only logged.
 */
package sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public final class AccountPaySdk {

	private static final String TAG = "AccountPaySdk";
	private static String sUid = null;
	private static String sToken = null;
	private static boolean sPaid = false;

	/** For tests only: the next logins succeed as this player. */
	public static void signIn(String uid, String token) {
		sUid = uid;
		sToken = token;
	}

	/** For tests only: pays answer paid (true) or unpaid (false). */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void init(Activity activity, SdkCallback callback) {
		callback.onResult(0, new Bundle());
	}

	public static void login(Activity activity, SdkCallback callback) {
		if (sUid == null) {
			SdkCallback.answerNotSignedIn(callback);
			return;
		}
		Bundle data = new Bundle();
		data.putString("uid", sUid);
		data.putString("token", sToken);
		callback.onResult(0, data);
	}

	public static void logout(Activity activity, SdkCallback callback) {
		sUid = null;
		sToken = null;
		callback.onResult(0, new Bundle());
	}

	public static void pay(Activity activity, String order, SdkCallback callback) {
		SdkCallback.answerPay(sPaid, order, callback);
	}

	public static void submitRoleData(Activity activity, Bundle role) {
		Log.i(TAG, "role data: " + role);
	}
}
