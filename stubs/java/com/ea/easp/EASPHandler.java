// Stand-in for the platform's sign-in and social SDK, a service that is not here: it handles nothing.
package com.ea.easp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.ea.blast.GLView;

public class EASPHandler {
	public EASPHandler(Activity activity, FrameLayout frameLayout, GLView glView) {
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
