// Stand-in for the engine's file system, which is not here: it only logs its start and end.
package com.ea.rwfilesystem;

import android.content.Context;
import android.util.Log;

public class rwfilesystem {
	public static void Startup(Context context) {
		Log.i("rwfilesystem", "Startup");
	}

	public static void Shutdown() {
		Log.i("rwfilesystem", "Shutdown");
	}
}
