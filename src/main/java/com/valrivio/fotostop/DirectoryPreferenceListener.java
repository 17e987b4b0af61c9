package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.preference.Preference;

import java.io.File;

/* Validate the directory before changing the preference value  */
final class DirectoryPreferenceListener implements Preference.OnPreferenceChangeListener {
    /**
     * Rejects a directory path that does not exist under external storage.
     */
    private AppPreferenceActivity activity;
    private Preference preference;

    DirectoryPreferenceListener(AppPreferenceActivity activity, Preference preference) {
        this.activity = activity;
        this.preference = preference;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The value is resolved against external storage, so the check and the summary use the
        // absolute path.
        String path = StorageUtils.resolvePath(newValue.toString());

        // Validate that this is a directory and show an error otherwise
        if (! new File(path).isDirectory()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(String.format(activity.getString(R.string.alert_directory_not_found_message), path))
            .setTitle(activity.getString(R.string.alert_directory_not_found_title))
            .setCancelable(true)
            .setNegativeButton(android.R.string.ok,new DismissAlertListener());
            AlertDialog alert = builder.create();
            alert.show();
            // Returning false keeps the old preference value.
            return false;
        }

        // Show the path in the preference summary
        this.preference.setSummary(path);

        return true;
    }
}
