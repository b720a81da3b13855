// Stand-in for the engine's GL view and renderer: a plain View, no GL context. Its renderer calls
// the draw-frame listener once a frame (60 a second) from Choreographer frame callbacks, with a
// null GL10.
package com.ea.blast;

import android.content.Context;
import android.view.Choreographer;
import android.view.View;

public class GLView extends View {
	private final Renderer renderer = new Renderer();

	public GLView(Context context) {
		super(context);
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public static class Renderer implements Choreographer.FrameCallback {
		private static final long FRAME_MILLIS = 16;

		private DrawFrameListener listener;

		public void setDrawFrameListener(DrawFrameListener listener) {
			this.listener = listener;
			Choreographer.getInstance().removeFrameCallback(this);
			if (listener != null) {
				Choreographer.getInstance().postFrameCallbackDelayed(this, FRAME_MILLIS);
			}
		}

		@Override
		public void doFrame(long frameTimeNanos) {
			if (listener != null) {
				listener.onDrawFrame(null);
				Choreographer.getInstance().postFrameCallbackDelayed(this, FRAME_MILLIS);
			}
		}
	}
}
