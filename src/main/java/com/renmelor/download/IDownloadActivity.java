/*
 * Receives a content folder and its status: callers pass -1 on success, 0 on failure.
 */
package com.renmelor.download;

public interface IDownloadActivity {
	void onResult(String resourcePath, int licenseCheckPointsStatus);
}
