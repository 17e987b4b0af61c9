/*
 * Builds the settings screen from the preferences XML and fills in summaries the XML cannot hold:
 * the resolved partial-scan directory, the tag font size with a pt suffix, the archiver library
 * version, and an about title that carries the app name. The directory and font-size preferences
 * each get a change listener that is given its Preference. Clicks on the about, release notes and
 * changelog entries are caught in onPreferenceTreeClick, and each opens a cancelable dialog built
 * from its own layout.
 */
package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import ghost.archiver.GhostArchiver;

/**
 * Shows the preferences screen.
 *
 */
public class AppPreferenceActivity extends PreferenceActivity { 
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		addPreferencesFromResource(R.xml.preferences); 
		

		Preference preference = findPreference("pref_partial_scan_from_directory");
		SharedPreferences prefs = preference.getSharedPreferences();
		// An unset directory defaults to "/", which goes through StorageUtils.resolvePath before
		// it is shown.
		preference.setSummary(StorageUtils.resolvePath(prefs.getString("pref_partial_scan_from_directory", "/")));
		preference.setOnPreferenceChangeListener(new DirectoryPreferenceListener(this, preference));

		preference = findPreference("pref_osd_tags_fontsize");
		// The SharedPreferences taken from the directory preference is reused here. A stored "14"
		// shows as "14 pt", and an unset value falls back to the default string resource.
		preference.setSummary(prefs.getString("pref_osd_tags_fontsize", getString(R.string.pref_osd_tags_fontsize_default_value)) + " pt");
		preference.setOnPreferenceChangeListener(new PointSizePreferenceListener(preference));
		
		Preference prefAbout = findPreference("pref_about_lib_version");
		prefAbout.setSummary(GhostArchiver.getLibraryVersionName());
		prefAbout = findPreference("pref_about_about");
		prefAbout.setTitle(getString(R.string.pref_about_about_title) + " " + getString(R.string.app_name));
	} 

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Stays false for every other key, which tells the framework that the click was not
		// consumed here.
		boolean result = false;
		final String key = preference.getKey();
		if (key.equals("pref_about_about"))
		{
			AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
			aboutDialog.setTitle(getString(R.string.pref_about_about_title))
				.setCancelable(true);
			View view = getLayoutInflater().inflate(R.layout.about, null);
			TextView versionView = (TextView) view.findViewById(R.id.about_fotostop_version);
			versionView.setText(String.format("%s %s", getString(R.string.app_name), getString(R.string.app_version)));
			aboutDialog.setView(view);
			aboutDialog.show();
			result = true;
		}
		else if (key.equals("pref_about_release_notes"))
		{
			AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
			aboutDialog.setTitle(getString(R.string.pref_about_release_notes_title))
				.setCancelable(true);
			View view = getLayoutInflater().inflate(R.layout.releasenotes, null);
			// Relies on the release notes layout also having the about_fotostop_version view.
			TextView versionView = (TextView) view.findViewById(R.id.about_fotostop_version);
			versionView.setText(String.format("%s %s", getString(R.string.app_name), getString(R.string.app_version)));
			aboutDialog.setView(view);
			aboutDialog.show();
			result = true;
		}
		else if (key.equals("pref_about_changelog"))
		{
			AlertDialog.Builder aboutDialog = new AlertDialog.Builder(this);
			aboutDialog.setTitle(getString(R.string.pref_about_changelog_title))
				.setCancelable(true);
			View view = getLayoutInflater().inflate(R.layout.changelog, null);
			aboutDialog.setView(view);
			aboutDialog.show();
			result = true;			
		}
		return result;
	}
}
