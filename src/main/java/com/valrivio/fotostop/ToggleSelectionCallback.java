/*
 * Toggles whether the current image is selected. The position is added to or removed from the
 * selection list. Adding may vibrate, depending on the preferences. The select control then shows
 * the new state.
 */
package com.valrivio.fotostop;

import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * A callback method called when the toggle action is called
 * 
 */
final class ToggleSelectionCallback implements SimpleCallback {
	
	private ImagePickerActivity activity = null;
	
	ToggleSelectionCallback(ImagePickerActivity act) {
		activity = act;
	}
	
	@Override
	public final void onDone() {
		// Toggle selection
		final boolean toggleState = activity.selectedPositions.contains(activity.position);
		if (!toggleState) {
        	activity.selectedPositions.add(activity.position);
        	// Process vibrato on select if configured in the shared preferences
        	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        	final boolean vibrateOnSelection = preferences.getBoolean("pref_vibrate_on_selection", true);
    		if (vibrateOnSelection) {
    			// The preference holds seconds as a string, so "0.2" gives 0.2 * 1000 = 200 ms
    			// after the cast to long.
    			final float vibrationDurationFloat = Float.parseFloat(preferences.getString("pref_vibration_duration","0.2"))*1000;
    			final long vibrationDuration = (long) vibrationDurationFloat;
    			Vibrator v = (Vibrator) activity.getSystemService(android.content.Context.VIBRATOR_SERVICE);
    			v.vibrate(vibrationDuration);
    		}        	
        } else {
        	// Integer.valueOf makes remove match the element instead of treating the position as a
        	// list index.
        	activity.selectedPositions.remove(Integer.valueOf(activity.position));
        }
		// Update selection state
		activity.controllerLayout.setControlSelected(ControlType.SELECT,!toggleState);
	}
}
