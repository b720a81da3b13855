// Stand-in for the engine's audio core, which is not here: it only logs its start and end.
package com.ea.EAAudioCore;

import android.util.Log;

public class AndroidEAAudioCore {
	public static void Startup() {
		Log.i("AndroidEAAudioCore", "Startup");
	}

	public static void Shutdown() {
		Log.i("AndroidEAAudioCore", "Shutdown");
	}
}
