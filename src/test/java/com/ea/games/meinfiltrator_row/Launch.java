/*
 * Starts the game in Robolectric without forcing a build type and routes the app's log to standard
 * output. It prints the window setup the activity chose (no title, fullscreen flag, landscape
 * orientation) and the build type it detected. After a second of looper time, it prints whether
 * the licence answer has killed the process. Nothing is asserted.
 */
package com.ea.games.meinfiltrator_row;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** The start: launches the game in Robolectric, its Android host here, and prints the app's log. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		// Set before the activity is built, so the start-up log lines print too.
		ShadowLog.stream = System.out;
		MassEffectActivity activity = Robolectric.buildActivity(MassEffectActivity.class).setup().get();
		System.out.println("no title: " + activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE)
			+ ", fullscreen: " + ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0)
			+ ", landscape: " + (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			+ ", build type: " + MassEffectActivity.buildType);
		// One second passes the 500 ms after which LicenseChecker posts its refusal.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("process killed: " + ShadowProcess.wasKilled(Process.myPid()));
	}
}
