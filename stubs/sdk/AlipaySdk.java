/*
 * Stand-in for Alipay's pay SDK, which can't be had here. A pay answers "unpaid", unless a test
 * itself calls setPaid.
 */
package sdk;

import android.app.Activity;

public final class AlipaySdk {

	private static boolean sPaid = false;

	/** For tests only: pays answer paid (true) or unpaid (false). */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void pay(Activity activity, String order, SdkCallback callback) {
		// Ignores activity, answering at once from sPaid.
		SdkCallback.answerPay(sPaid, order, callback);
	}
}
