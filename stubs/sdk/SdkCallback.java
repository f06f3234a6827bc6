/*
 * Part of the stand-ins for the outside sign-in and billing services (AccountPaySdk, WeChatSdk,
 * AlipaySdk), which can't be had here: how each of them answers the app. code is 0 for success and
 * non-zero otherwise; data holds the answer's values.
 */
package sdk;

import android.os.Bundle;

public interface SdkCallback {

	void onResult(int code, Bundle data);

	/** A billing answer: the order, and whether it was paid (code 0) or not (code 1). */
	static void answerPay(boolean paid, String order, SdkCallback callback) {
		Bundle data = new Bundle();
		data.putString("order", order);
		data.putString("msg", paid ? "paid" : "unpaid");
		// Answers before pay returns; WeChat's real SDK answers later, through WXPayEntryActivity.
		callback.onResult(paid ? 0 : 1, data);
	}

	/** A sign-in that did not happen: code 1, "not signed in". */
	static void answerNotSignedIn(SdkCallback callback) {
		Bundle data = new Bundle();
		data.putString("msg", "not signed in");
		callback.onResult(1, data);
	}
}
