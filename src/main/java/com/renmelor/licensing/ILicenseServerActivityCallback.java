/*
 * Two hooks for the licence answer, which LicenseServerActivity wraps as Runnables.
 */
package com.renmelor.licensing;

public interface ILicenseServerActivityCallback {
	void onLicenseResultStart();

	void onLicenseResultEnd();
}
