/*
 * Stand-in for WeChat's sign-in and pay SDK, which can't be had here. A login answers "not signed
 * in" and a pay answers "unpaid", unless a test itself calls signIn or setPaid.
 */
package sdk;

import android.app.Activity;
import android.os.Bundle;

public final class WeChatSdk {

	private static String sAuthToken = null;
	private static boolean sPaid = false;

	/** For tests only: the next logins succeed with this token. */
	public static void signIn(String authToken) {
		sAuthToken = authToken;
	}

	/** For tests only: pays answer paid (true) or unpaid (false). */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void login(Activity activity, SdkCallback callback) {
		// Without signIn, login fails at once; real WeChat opens its authorization screen.
		if (sAuthToken == null) {
			SdkCallback.answerNotSignedIn(callback);
			return;
		}
		Bundle data = new Bundle();
		data.putString("token", sAuthToken);
		callback.onResult(0, data);
	}

	public static void pay(Activity activity, String order, SdkCallback callback) {
		SdkCallback.answerPay(sPaid, order, callback);
	}
}
