// Stand-in for the engine's Java glue: it keeps the content-ready flag that the engine reads.
package com.ea.games;

public class Util {
	private static volatile boolean contentReady;

	public static long getTotalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	public static void setContentReady(boolean ready) {
		contentReady = ready;
	}

	public static boolean isContentReady() {
		return contentReady;
	}
}
