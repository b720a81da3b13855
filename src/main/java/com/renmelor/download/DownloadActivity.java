package com.renmelor.download;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.ea.games.meinfiltrator_row.ContentUnzip;
import com.ea.games.meinfiltrator_row.MassEffectActivity;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

/**
 * Downloads the content's zip that the assets' config names (key url) and unpacks it into the
 * game's folder on external storage, with a progress view over the game. The transfer holds while
 * the game is paused or out of focus. The result reaches the listener on the UI thread: -1 when
 * the content arrived, 0 when the download failed.
 */
public class DownloadActivity implements Runnable {

	private static final String TAG = "DownloadActivity";

	private final Activity activity;
	private Context context;
	private IDownloadActivity listener;
	private ProgressBar progress;
	private boolean held;
	private volatile boolean stopped;

	public DownloadActivity(Activity activity) {
		this.activity = activity;
	}

	/** Called on the render thread with the first frame; the download needs no GL context. */
	public void init(Context context, final Activity ui, IDownloadActivity listener, GL10 gl) {
		this.context = context;
		this.listener = listener;
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		ui.runOnUiThread(new Runnable() {
			public void run() {
				ui.setContentView(progress);
			}
		});
		new Thread(this, TAG).start();
	}

	public void run() {
		final File folder = activity.getExternalFilesDir(null);
		int status = -1;
		HttpURLConnection connection = null;
		try {
			Properties config = new Properties();
			InputStream in = context.getAssets().open(MassEffectActivity.DOWNLOAD_PROPERTIES);
			try {
				config.load(in);
			} finally {
				in.close();
			}
			connection = (HttpURLConnection) new URL(config.getProperty("url")).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(connection.getURL() + " answered " + connection.getResponseCode());
			}
			progress.setMax(connection.getContentLength());
			ContentUnzip.unzip(new FilterInputStream(connection.getInputStream()) {
				@Override
				public int read(byte[] buffer, int offset, int length) throws IOException {
					waitWhileHeld();
					int n = super.read(buffer, offset, length);
					if (n > 0) {
						progress.incrementProgressBy(n);
					}
					return n;
				}
			}, folder);
		} catch (IOException e) {
			Log.e(TAG, "download failed", e);
			status = 0;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (!stopped) {
			final int result = status;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					listener.onResult(folder.toString(), result);
				}
			});
		}
	}

	private synchronized void waitWhileHeld() throws IOException {
		try {
			while (held && !stopped) {
				wait();
			}
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		if (stopped) {
			throw new IOException("download stopped");
		}
	}

	private synchronized void hold(boolean hold) {
		held = hold;
		notifyAll();
	}

	public void onPause() {
		hold(true);
	}

	public void onResume() {
		hold(false);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		hold(!hasFocus);
	}

	public void destroyDownloadActvity() {
		stopped = true;
		hold(false);
	}
}
