/*
 * Tests how the game gets its content for each build type, launching it through
 * LicenseServerActivityTest's helpers with the licence allowed. NONE reads from external storage
 * behind the storage notice, FULL unpacks the packed data.zip on the first frame, and ADC
 * downloads the same zip from a local HTTP server. Every test starts with storage mounted and the
 * content-ready flag cleared. runUntil alternates looper time with real sleeps, so frame callbacks
 * and worker threads both progress. Each failure case must finish the activity and kill the
 * process.
 */
package com.ea.games.meinfiltrator_row;

import static com.ea.games.meinfiltrator_row.MassEffectActivityTest.frame;
import static com.renmelor.licensing.LicenseServerActivityTest.ADC;
import static com.renmelor.licensing.LicenseServerActivityTest.FULL;
import static com.renmelor.licensing.LicenseServerActivityTest.NONE;
import static com.renmelor.licensing.LicenseServerActivityTest.allowed;
import static com.renmelor.licensing.LicenseServerActivityTest.killed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.ea.games.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	@Before
	public void storageMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The flag is static, so without this reset it would carry over from an earlier test.
		Util.setContentReady(false);
	}

	/** Runs the main looper, frames included, until the condition holds or ten seconds pass. */
	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms make the ten seconds. The loop stops early once the condition holds
		// and never fails by itself, so callers assert afterwards.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The real sleep gives the download thread time to run, which idling the looper alone
			// does not wait for.
			Thread.sleep(20);
		}
	}

	private static void assertContentIn(MassEffectActivity activity) throws Exception {
		File folder = activity.getExternalFilesDir(null);
		// These expected texts mirror the files in the test assets' data.zip and must change with
		// it.
		assertEquals("alpha\n", Files.readString(new File(folder, "readme.txt").toPath()));
		assertEquals("beta\n", Files.readString(new File(folder, "levels/one.dat").toPath()));
		assertTrue(new File(folder, ".nomedia").exists());
		assertTrue(Util.isContentReady());
		// A single child means any progress view is gone and the GL view is alone in the frame.
		assertEquals(1, frame(activity).getChildCount());
	}

	@Test
	public void sdCardContent() throws Exception {
		MassEffectActivity activity = allowed(NONE).get();
		runUntil(Util::isContentReady);
		assertTrue(Util.isContentReady());
		assertEquals(1, frame(activity).getChildCount());

		// Status 0 marks failure; reported for the storage folder, it must end the app just as a
		// failed download does.
		activity.onResult(MassEffectActivity.SDCARD_DATA_FOLDER, 0);
		assertTrue(activity.isFinishing());
		assertTrue(killed());
	}

	@Test
	public void drmNoticeWaitsForStorage() throws Exception {
		// With storage unmounted, isDRMDone shows the notice instead of letting the content be
		// reported.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ActivityController<MassEffectActivity> controller = allowed(NONE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The notice's title, message and button text must be the first three lines of
		// multilang/en.txt.
		String[] en = new String(controller.get().getAssets().open("multilang/en.txt").readAllBytes(),
			StandardCharsets.US_ASCII).split("\n");
		assertEquals(en[0], shadowOf(dialog).getTitle());
		assertEquals(en[1], shadowOf(dialog).getMessage());
		assertEquals(en[2], dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		runUntil(Util::isContentReady);
		assertFalse(Util.isContentReady());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The resume, now with storage mounted, must dismiss the notice and let the content be
		// reported.
		controller.pause().resume();
		runUntil(Util::isContentReady);
		assertTrue(Util.isContentReady());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void languageFiles() {
		// The constructor sets CarrierDRM's static instance, whose getAssets returns this
		// activity's assets; the null listener is never called here.
		new CarrierDRM(allowed(NONE).get(), null);
		Language language = new Language();
		assertTrue(language.loadStrings("en"));
		// The array is cloned because loadStrings refills the static strings, and the utf16 file
		// must yield the same strings as the ASCII one.
		String[] ascii = Language.strings.clone();
		assertTrue(language.loadStrings("utf16"));
		assertArrayEquals(ascii, Language.strings);
		// An unknown code reports false and leaves the current language at the last one that
		// loaded.
		assertFalse(language.loadStrings("xx"));
		assertEquals("utf16", language.getCurrentLanguage());

		// Each %% takes the next argument in turn. With "1" and "2" the third %% stays, giving "1
		// of 2 on %%", and with no arguments the text comes back unchanged.
		Language.strings[Language.DRM_MSG] = "%% of %% on %%";
		assertEquals("1 of 2 on %%", Language.getString(Language.DRM_MSG, new String[] {"1", "2"}));
		assertEquals("%% of %% on %%", Language.getString(Language.DRM_MSG));
	}

	@Test
	public void packedContentUnpacksOnTheFirstFrame() throws Exception {
		MassEffectActivity activity = allowed(FULL).get();
		runUntil(Util::isContentReady);
		assertContentIn(activity);

		// With the file deleted, another frame must not unpack again, so the file stays gone.
		File readme = new File(activity.getExternalFilesDir(null), "readme.txt");
		readme.delete();
		activity.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(readme.exists());
	}

	@Test
	public void failingUnpackEndsTheApp() throws Exception {
		MassEffectActivity activity = allowed(FULL).get();
		// A plain file named levels sits where levels/one.dat needs a folder. Creating that folder
		// fails, unpacking throws, and status 0 ends the app.
		new File(activity.getExternalFilesDir(null), "levels").createNewFile();
		runUntil(activity::isFinishing);
		assertTrue(activity.isFinishing());
		assertTrue(killed());
	}

	/** Serves the test assets' data.zip at the address that their download config names. */
	private static HttpServer contentServer(MassEffectActivity activity, int status) throws Exception {
		InputStream in = activity.getAssets().open(MassEffectActivity.INNER_DATA_ZIP);
		byte[] zip = in.readAllBytes();
		// The loopback address and this port must match the url in the test assets' download
		// config.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 47291), 0);
		server.createContext("/content.zip", exchange -> {
			// A length of -1 sends no body, so a 404 reaches DownloadActivity as a code other than
			// 200, and it reports 0.
			exchange.sendResponseHeaders(status, status == 200 ? zip.length : -1);
			exchange.getResponseBody().write(status == 200 ? zip : new byte[0]);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void downloadedContent() throws Exception {
		MassEffectActivity activity = allowed(ADC).get();
		HttpServer server = contentServer(activity, 200);
		try {
			// One short idle runs the first frame, which puts the progress bar above the GL view
			// as the frame's second child.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			assertTrue(frame(activity).getChildAt(1) instanceof ProgressBar);
			runUntil(Util::isContentReady);
			assertContentIn(activity);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void failedDownloadEndsTheApp() throws Exception {
		MassEffectActivity activity = allowed(ADC).get();
		HttpServer server = contentServer(activity, 404);
		try {
			runUntil(activity::isFinishing);
			assertTrue(activity.isFinishing());
			assertTrue(killed());
		} finally {
			server.stop(0);
		}
	}
}
