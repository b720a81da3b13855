// Stand-in for the store's licence checker and its licence server, which are not here: every check
// is refused, after the time a server takes to answer.
package com.android.vending.licensing;

import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private static final long SERVER_ANSWER_MILLIS = 500;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pendingAnswer;

	public void checkAccess(final aq callback) {
		pendingAnswer = new Runnable() {
			public void run() {
				callback.d();
			}
		};
		handler.postDelayed(pendingAnswer, SERVER_ANSWER_MILLIS);
	}

	public void onDestroy() {
		handler.removeCallbacks(pendingAnswer);
	}
}
