package com.valrivio.fotostop;

/**
 * SD card state change callback.
 */
final class ScanModeListener implements MediaStateCallback {
	
	/** HomeActivity. */
	private HomeActivity activity;

	/**
	 * Constructor.
	 *
	 * @param act The calling HomeActivity.
	 */
	ScanModeListener(HomeActivity act) {
		activity = act;
	}
	
	/**
	 * Called when the SD Card state changes.
	 *
	 * @param mediaAvailable True = SD Card is available, false = SD Card is not available.
	 * @param mediaWriteable Not used here.
	 */
	@Override
	public final void onMediaStateChanged(boolean mediaAvailable, boolean mediaWriteable) {
		// Only the availability flag is recorded; the scan dialog reads it at click time rather
		// than reacting here.
		this.activity.sdCardAvailable = mediaAvailable;
	}
}
