/*
 * Tests what the licence answers do to the game and holds the launch helpers the other tests
 * share. start drops any earlier LicenseServerActivity, forces the static build type and runs
 * setup, which begins a fresh check. allowed then calls callbackHandler.c() and drains the main
 * looper, after which the game is not killed. NONE, FULL and ADC are the build-type codes the
 * activity detects.
 */
package com.renmelor.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.android.vending.licensing.ar;
import com.ea.games.meinfiltrator_row.MassEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LicenseServerActivityTest {

	public static final int NONE = 1, FULL = 2, ADC = 3;

	/** Launches the game with the given build type (0 detects it); its licence check is under way. */
	public static ActivityController<MassEffectActivity> start(int buildType) {
		// This cancels the previous instance's pending answer and clears the singleton, so the new
		// activity gets its own check.
		LicenseServerActivity.getInstance().destroyLicenseServerActvity();
		MassEffectActivity.buildType = buildType;
		return Robolectric.buildActivity(MassEffectActivity.class).setup();
	}

	/** Launches the game and lets its licence check allow it, as the store's server would. */
	public static ActivityController<MassEffectActivity> allowed(int buildType) {
		ActivityController<MassEffectActivity> controller = start(buildType);
		LicenseServerActivity.getInstance().callbackHandler.c();
		// Idling runs the posted result before the caller inspects the activity.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	public static boolean killed() {
		return ShadowProcess.wasKilled(Process.myPid());
	}

	@Test
	public void launchIsRefusedAndEndsTheApp() {
		// Build type 0 is detected from the packed assets.
		start(0);
		assertFalse(killed());
		// The refusal is posted 500 ms after the check begins, so nothing is killed until the
		// looper runs past it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(killed());
		assertEquals("onLicenseResultEnd() fail", ShadowLog.getLogsForTag("MassEffect").get(0).msg);
	}

	@Test
	public void answersReachTheActivity() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Cleared first, so the assertion below shows that allowing the check set the field to the
		// external storage root.
		MassEffectActivity.SDCARD_DATA_FOLDER = "";
		allowed(NONE);
		assertFalse(killed());
		assertEquals(Environment.getExternalStorageDirectory().toString(), MassEffectActivity.SDCARD_DATA_FOLDER);

		start(NONE);
		LicenseServerActivity.getInstance().callbackHandler.d();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(killed());

		// The reset lets the next kill check see only this case.
		ShadowProcess.reset();
		start(NONE);
		LicenseServerActivity.getInstance().callbackHandler.a(ar.NOT_MARKET_MANAGED);
		String responseCode = LicenseServerActivity.getInstance().responseCode;
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(killed());
		// The code must be 1, then three digits, then the error's ordinal: 2 for
		// NOT_MARKET_MANAGED, the third constant of ar.
		assertTrue(responseCode, responseCode.matches("1\\d{3}" + ar.NOT_MARKET_MANAGED.ordinal()));
	}
}
