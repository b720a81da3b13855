/*
 * Keeps one lazily created instance that runs a licence check. initLicenseServerActivity wraps the
 * callback's hooks as Runnables in callbacks, builds two handlers on the main looper and gives a
 * LicenseChecker a LicenseCallbackHandler bound to this instance. A message whose what is 1 on
 * resultHandler asks callbackHandler to run its pending entry. destroyLicenseServerActvity cancels
 * the checker's pending answer and drops the instance, so the next getInstance builds a fresh one.
 */
package com.renmelor.licensing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.vending.licensing.LicenseChecker;

import java.util.Vector;

/**
 * Runs the licence check once per start. The checker's answer reaches LicenseCallbackHandler, whose
 * resultHandler message runs the matching entry of callbacks on uiHandler.
 */
public class LicenseServerActivity {

	static class LicenseState {
		int statusCode;
	}

	private static LicenseServerActivity instance;

	final LicenseState licenseState = new LicenseState();
	final Vector<Runnable> callbacks = new Vector<Runnable>();
	String responseCode;
	String referenceToken;
	String checkToken;
	Handler uiHandler;
	Handler resultHandler;
	LicenseCallbackHandler callbackHandler;
	private LicenseChecker checker;

	public static LicenseServerActivity getInstance() {
		if (instance == null) {
			instance = new LicenseServerActivity();
		}
		return instance;
	}

	public void initLicenseServerActivity(Activity activity, Context context,
			final ILicenseServerActivityCallback callback, byte[] salt, String packageName,
			String publicKey, String deviceId) {
		Log.i("LicenseServer", "checking " + packageName + " with key " + publicKey);
		// The order sets the indexes: the end hook is at 0 and the start hook at 1, the index that
		// LastCheckPointCheck compares pendingIndex against.
		callbacks.add(new Runnable() {
			public void run() {
				callback.onLicenseResultEnd();
			}
		});
		callbacks.add(new Runnable() {
			public void run() {
				callback.onLicenseResultStart();
			}
		});
		uiHandler = new Handler(Looper.getMainLooper());
		resultHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					callbackHandler.runPendingCallback();
				}
			}
		};
		callbackHandler = new LicenseCallbackHandler(this);
		checker = new LicenseChecker();
		checker.checkAccess(callbackHandler);
	}

	public boolean LastCheckPointCheck() {
		// False until initLicenseServerActivity has built callbackHandler.
		return callbackHandler != null && callbackHandler.pendingIndex == 1;
	}

	public void destroyLicenseServerActvity() {
		if (checker != null) {
			checker.onDestroy();
		}
		instance = null;
	}
}
