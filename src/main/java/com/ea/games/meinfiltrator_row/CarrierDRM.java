/*
 * Decides whether start-up may go on. isDRMDone answers true straight away while external storage
 * is mounted; otherwise it shows one non-cancelable notice, built with strings from Language,
 * whose button finishes the activity. The static onResume works on the most recently constructed
 * instance. When a notice is up and storage has since been mounted, onResume dismisses the notice
 * and hands SDCARD_DATA_FOLDER with status -1 to the listener.
 */
package com.ea.games.meinfiltrator_row;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Environment;

import com.renmelor.download.IDownloadActivity;

import java.util.Locale;

/**
 * The content lives on external storage, so the DRM is done once that storage is mounted. Until
 * then a notice in the device language asks for it, and each resume checks again.
 */
public class CarrierDRM {

	private static CarrierDRM instance;

	private final Activity activity;
	private final IDownloadActivity listener;
	/**
	 * Set when the notice is shown and cleared by onResume. A non-null value keeps repeated
	 * isDRMDone calls from stacking notices and tells onResume that a result is still owed.
	 */
	private AlertDialog dialog;

	public CarrierDRM(Activity activity, IDownloadActivity listener) {
		this.activity = activity;
		this.listener = listener;
		instance = this;
	}

	public static CarrierDRM getInstance() {
		return instance;
	}

	public AssetManager getAssets() {
		return activity.getAssets();
	}

	private static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public boolean isDRMDone() {
		if (isStorageMounted()) {
			return true;
		}
		if (dialog == null) {
			Language language = new Language();
			// If the device language's strings fail to load, English is used; an unknown code such
			// as xx makes loadStrings report false.
			if (!language.loadStrings(Locale.getDefault().getLanguage())) {
				language.loadStrings("en");
			}
			dialog = new AlertDialog.Builder(activity)
				.setTitle(Language.getString(Language.DRM_TITLE))
				.setMessage(Language.getString(Language.DRM_MSG))
				.setCancelable(false)
				.setPositiveButton(Language.getString(Language.BTN_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						activity.finish();
					}
				})
				.show();
		}
		return false;
	}

	public static void onResume() {
		if (instance != null && instance.dialog != null && isStorageMounted()) {
			instance.dialog.dismiss();
			instance.dialog = null;
			instance.listener.onResult(MassEffectActivity.SDCARD_DATA_FOLDER, -1);
		}
	}
}
