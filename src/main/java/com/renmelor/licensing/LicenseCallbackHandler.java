/*
 * Receives callbacks from the licensing library, records in pendingIndex which entry of the
 * activity's callbacks list to run, and sends message 1 to resultHandler; runPendingCallback later
 * posts that entry to uiHandler.
 */
package com.renmelor.licensing;

import com.android.vending.licensing.aq;
import com.android.vending.licensing.ar;

import java.security.SecureRandom;

class LicenseCallbackHandler implements aq {

	final LicenseServerActivity activity;
	
	/**
	 * Index into activity.callbacks; c() sets it to 1, while a(ar) and d() reset it to 0.
	 */
	int pendingIndex;
	
	LicenseCallbackHandler (LicenseServerActivity theActivity) {
		activity = theActivity;
		pendingIndex = 0;
	}
	
	@Override
	public void a() {
	}

	@Override
	public void a(ar result_p) {
		pendingIndex = 0;
		activity.licenseState.statusCode = 19;
		int _result = result_p.ordinal();
		SecureRandom _r = new SecureRandom();
		// Prefix lies in 1000..1999, so it always has four digits; prefix 1423 with ordinal 2
		// gives responseCode 14232.
		int _prefix = _r.nextInt(1000) + 1000;
		LicenseServerActivity.getInstance().responseCode = Integer.toString(_prefix) + Integer.toString(_result);
		activity.resultHandler.sendEmptyMessage(1);
	}

	@Override
	public void b() {
		
	}

	@Override
	public void c() {
		pendingIndex = 1;
    	LicenseServerActivity instance = LicenseServerActivity.getInstance();
		String _activity = instance.referenceToken;
		String _local;
		// Both variables hold the same reference, so the message is always sent.
		String _other = _local = instance.checkToken;
		if (_local == _other) {
			activity.resultHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void d() {
		pendingIndex = 0;
		activity.resultHandler.sendEmptyMessage(1);
	}
	
	public void runPendingCallback () {
		// The entry at pendingIndex must be a Runnable, or the cast throws ClassCastException.
		LicenseServerActivity.getInstance().uiHandler.post((Runnable) activity.callbacks.get(pendingIndex));
	}

}
