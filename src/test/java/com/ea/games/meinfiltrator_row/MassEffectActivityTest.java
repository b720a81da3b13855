/*
 * Tests the activity apart from its content: build-type detection from the packed assets, key
 * handling before and after the licence answer, the view stacking its setContentView keeps, and
 * that lifecycle calls are passed on and end in the engine's shutdown. WithAssets lets a test swap
 * the asset manager before onCreate. frame returns the FrameLayout that sits first in the content
 * view.
 */
package com.ea.games.meinfiltrator_row;

import static com.renmelor.licensing.LicenseServerActivityTest.ADC;
import static com.renmelor.licensing.LicenseServerActivityTest.FULL;
import static com.renmelor.licensing.LicenseServerActivityTest.NONE;
import static com.renmelor.licensing.LicenseServerActivityTest.allowed;
import static com.renmelor.licensing.LicenseServerActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MassEffectActivityTest {

	/** The game with assets of the test's own; unset, it has the packed ones (config and data.zip). */
	public static class WithAssets extends MassEffectActivity {
		/**
		 * This field must be set before create(), because detection reads the assets during
		 * onCreate.
		 */
		AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets != null ? assets : super.getAssets();
		}
	}

	static FrameLayout frame(Activity activity) {
		return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static int detectedBuildType(AssetManager assets) throws Exception {
		// buildType is static; 0 makes create() detect it rather than keep an earlier test's
		// value.
		MassEffectActivity.buildType = 0;
		ActivityController<WithAssets> controller = Robolectric.buildActivity(WithAssets.class);
		controller.get().assets = assets;
		controller.create();
		return MassEffectActivity.buildType;
	}

	@Test
	public void buildTypeComesFromThePackedAssets() throws Exception {
		// The packed assets give ADC. A mock whose only asset that opens is data.zip, even as an
		// empty stream, gives FULL. A bare mock, whose open returns null, gives NONE.
		assertEquals(ADC, detectedBuildType(null));
		AssetManager zipOnly = mock(AssetManager.class);
		when(zipOnly.open(MassEffectActivity.INNER_DATA_ZIP)).thenReturn(new ByteArrayInputStream(new byte[0]));
		assertEquals(FULL, detectedBuildType(zipOnly));
		assertEquals(NONE, detectedBuildType(mock(AssetManager.class)));
	}

	@Test
	public void keysAreConsumedUntilTheSocialHandlerExists() {
		// Before the licence answer, both key calls report the key as consumed. Once the game is
		// allowed, keys go to the social handler, which returns false.
		MassEffectActivity activity = start(NONE).get();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, down));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, up));

		activity = allowed(NONE).get();
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, down));
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, up));
	}

	@Test
	public void setContentViewKeepsTheGLViewBeneath() {
		MassEffectActivity activity = start(NONE).get();
		FrameLayout frame = frame(activity);
		View glView = frame.getChildAt(0);
		View second = new View(activity);
		// The second view replaces the first above the GL view instead of stacking, so the frame
		// holds two children.
		activity.setContentView(new View(activity));
		activity.setContentView(second);
		assertEquals(2, frame.getChildCount());
		assertSame(glView, frame.getChildAt(0));
		assertSame(second, frame.getChildAt(1));

		// Setting the GL view itself removes the overlay and keeps the same frame.
		activity.setContentView(glView);
		assertEquals(1, frame.getChildCount());
		assertSame(frame, frame(activity));
	}

	@Test
	public void lifecycleIsForwarded() {
		ActivityController<MassEffectActivity> controller = allowed(ADC);
		MassEffectActivity activity = controller.get();
		controller.pause().resume();
		activity.onWindowFocusChanged(false);
		activity.onWindowFocusChanged(true);
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		activity.onConfigurationChanged(new Configuration());
		activity.onLowMemory();
		// Cleared so that only the logs from destroy are counted.
		ShadowLog.clear();
		controller.destroy();

		List<String> shutdowns = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.equals("Shutdown")) {
				shutdowns.add(item.tag);
			}
		}
		// Destroy must shut down the audio core and then the file system, each once.
		assertEquals(List.of("AndroidEAAudioCore", "rwfilesystem"), shutdowns);
	}
}
