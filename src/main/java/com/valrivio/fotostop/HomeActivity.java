/*
 * Runs the home screen. It creates the storage directories, posts a startup message to
 * HomeHandler, opens the archive database and points each of the six menu buttons at its own
 * listener. A MediaStateMonitor with a ScanModeListener follows the storage state while the
 * activity is in the foreground; onPause unregisters and drops it and also closes the database. A
 * release notes dialog appears for each app version whose flag is not yet set; otherwise a long
 * toast is shown.
 */
package com.valrivio.fotostop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the project's home screen, with title and access to the project's main functions
 * (open archive, preferences, etc)
 *
 */
public class HomeActivity extends Activity
{
	Context context;
	/**
	 * User settings
	 */
	SharedPreferences preferences;
	ArchiveDatabase database;
	boolean sdCardAvailable;
	HomeHandler handler;
	private MediaStateMonitor mediaStateMonitor;
	ProgressDialog progressDialog;

	/**
	 * Asks the user to confirm a full scan of the directory.
	 */
	static void showFullScanDialog(HomeActivity activity)
	{
		// Reads its strings through activity.context, which only onCreate sets, so this must run
		// after the activity is created.
		AlertDialog.Builder fullScanDialog = new AlertDialog.Builder(activity);
		fullScanDialog.setMessage(activity.context.getString(R.string.alert_scan_directory_full_message))
			.setTitle(activity.context.getString(R.string.alert_scan_directory_title))
			.setCancelable(true)
			.setPositiveButton(activity.context.getString(R.string.alert_scan_directory_positive_button),
					new ScanDialogClickListener(activity))
			.setNegativeButton(android.R.string.cancel, new DismissDialogListener());
		fullScanDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Stored for static helpers such as showFullScanDialog, which reach the context through
		// the activity.
		context = this;

		// A custom title must be requested before setContentView, and its layout can only be set
		// with setFeatureInt after the content view exists.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.home);
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.hometitlebar);


		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// This first monitor survives the first resume, because onResume only builds a monitor
		// when the last pause has nulled the field.
		mediaStateMonitor = new MediaStateMonitor(this, new ScanModeListener(this));
		
		StorageUtils.createDirectories();
	    handler = new HomeHandler(this);
	    // The time is an absolute uptimeMillis value, not a delay, so 500 has long passed and the
	    // message runs as soon as the main looper reaches it.
	    handler.sendEmptyMessageAtTime(5, 500);
	    database = new ArchiveDatabase(this);

	    ((Button) findViewById(R.id.btn_new_archive)).setOnClickListener(new ImagePickerOpenListener(this));
	    ((Button) findViewById(R.id.btn_tags)).setOnClickListener(new TagsOpenListener(this));
	    ((Button) findViewById(R.id.btn_collections)).setOnClickListener(new ArchiveOpenListener(this));
	    ((Button) findViewById(R.id.btn_tutorial)).setOnClickListener(new HelpShowListener(this));
	    ((Button) findViewById(R.id.btn_scan)).setOnClickListener(new ArchiveRefreshListener(this));
	    ((Button) findViewById(R.id.btn_settings)).setOnClickListener(new PreferencesOpenListener(this));

	    // Test if there's a release note to show
	    final String releaseNotesKey = "shown_release_notes_for_" + getString(R.string.app_version);
	    // The key carries the version string, so version "2.0" checks
	    // "shown_release_notes_for_2.0". The OK button hands this key to PrefSaveClickListener,
	    // and while the flag reads false the dialog returns at every create.
	    if (!preferences.getBoolean(releaseNotesKey, false)) {
	    	AlertDialog.Builder releaseNotesDialog = new AlertDialog.Builder(this);
			releaseNotesDialog.setTitle(getString(R.string.pref_about_release_notes_title))
				.setPositiveButton(android.R.string.ok, new PrefSaveClickListener(this, releaseNotesKey));
			View view = getLayoutInflater().inflate(R.layout.releasenotes, null);
			TextView versionView = (TextView) view.findViewById(R.id.about_fotostop_version);
			versionView.setText(String.format("%s %s", getString(R.string.app_name), getString(R.string.app_version)));
			releaseNotesDialog.setView(view);
			releaseNotesDialog.show();
	    } else {
	        Toast.makeText(context, 
	        		R.string.toast_pro_version_available, Toast.LENGTH_LONG).show();	    
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The monitor let go at the last pause follows the storage state again
		if (mediaStateMonitor == null) {
			mediaStateMonitor = new MediaStateMonitor(this, new ScanModeListener(this));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		database.close();
		if (mediaStateMonitor != null) {
			// The monitor is nulled after unregistering so a later pause does not unregister it
			// twice; onResume makes a new one.
			mediaStateMonitor.unregister();
			mediaStateMonitor = null;
		}
	}
}
