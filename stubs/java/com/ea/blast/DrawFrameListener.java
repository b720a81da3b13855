// Stand-in for the engine's renderer callback: called once a frame on the render thread.
package com.ea.blast;

import javax.microedition.khronos.opengles.GL10;

public interface DrawFrameListener {
	void onDrawFrame(GL10 gl);
}
