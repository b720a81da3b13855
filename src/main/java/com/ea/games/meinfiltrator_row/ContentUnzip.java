package com.ea.games.meinfiltrator_row;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.renmelor.download.IDownloadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the assets' data.zip into the game's folder on external storage on the calling (render)
 * thread, then posts the result through the UI handler: -1 when every entry arrived, 0 otherwise.
 */
public class ContentUnzip {

	public ContentUnzip(Activity activity, final IDownloadActivity listener, Handler handler) {
		final File folder = activity.getExternalFilesDir(null);
		int status = -1;
		try {
			unzip(activity.getAssets().open(MassEffectActivity.INNER_DATA_ZIP), folder);
		} catch (IOException e) {
			Log.e("ContentUnzip", "unpacking " + MassEffectActivity.INNER_DATA_ZIP + " failed", e);
			status = 0;
		}
		final int result = status;
		handler.post(new Runnable() {
			public void run() {
				listener.onResult(folder.toString(), result);
			}
		});
	}

	/** Unpacks every entry of the zip stream into folder, folders included, and closes the stream. */
	public static void unzip(InputStream in, File folder) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		try {
			byte[] buffer = new byte[8192];
			int entries = 0;
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; entries++) {
				File file = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					makeFolder(file);
					continue;
				}
				makeFolder(file.getParentFile());
				OutputStream out = new FileOutputStream(file);
				try {
					for (int n; (n = zip.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
			if (entries == 0) {
				throw new IOException("not a zip, or an empty one");
			}
		} finally {
			zip.close();
		}
	}

	private static void makeFolder(File folder) throws IOException {
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folder);
		}
	}
}
