/*
 * Shows a newly chosen point size in its preference's summary, so 12 becomes "12 pt". It accepts
 * every change.
 */
package com.valrivio.fotostop;

import android.preference.Preference;

/* Point size preference listener  */
final class PointSizePreferenceListener implements Preference.OnPreferenceChangeListener {
    private Preference preference;

    PointSizePreferenceListener(Preference preference) {
        this.preference = preference;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String pointSizeStr = newValue.toString();
        this.preference.setSummary(pointSizeStr + " pt");

        return true;
    }
}
