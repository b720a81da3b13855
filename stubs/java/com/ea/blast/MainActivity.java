// Stand-in for the engine's Java activity: it only builds the views that the game's activity uses.
package com.ea.blast;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class MainActivity extends Activity {
	protected GLView mGLView;
	protected FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLView = new GLView(this);
		mFrameLayout = new FrameLayout(this);
		mFrameLayout.addView(mGLView);
		setContentView(mFrameLayout);
	}
}
