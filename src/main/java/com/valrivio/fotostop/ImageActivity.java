package com.valrivio.fotostop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import ghost.archiver.AESCrypto;
import ghost.archiver.GhostArchiver;

import java.io.File;
import java.util.ArrayList;

/**
 * Image viewer activity
 * 
 */
public class ImageActivity extends Activity
{
	ArchiveDatabase 							database;
	MediaScannerConnection 						mediaScanner;
	ImageView 									imageView;
	ExtractedImageLoader						imageLoader;
	private FrameLayout 						rootLayout;
	Context 									context;
	ActivityControllerLayout 					controllerLayout;
	SharedPreferences 							preferences;
	float 										zoomScale = 1.0f;
	TagLayout 									tagLayout = null;
	ProgressDialog 								progressDialog = null;
	final ArrayList 							filterTags = new ArrayList();
	ArrayList 									filteredPositions = new ArrayList();
	GhostArchiver 								archiver;
	GhostArchiver.ArchiveInfo 					archiveInfo;
	int 										currentIndex;
	long 										numFiles;
	Handler 									handler;
	boolean 									loading = false;

	/**
	 *  Slideshow
	 * 
	 */
	
	boolean 									slideshowRunning = false;
	boolean 									slideshowPaused = false;
	
	/**
	 *  Helper: map a position to its index in the archive
	 * 	(through the selected positions when there are any,
	 *  otherwise the position is the index itself)
	 */

	final int resolvePosition(int index)
	{
		// With a filter active, index counts within the filtered list: filteredPositions {4, 9,
		// 12} maps index 1 to archive position 9. Without one, index must already lie in [0,
		// numFiles).
		return (filteredPositions.size() > 0) 
				? ((Integer)filteredPositions.get(index)) 
				: index;
	}

	/**
	 *  Read image tags from database and redraw the OSD
	 */
	
	final void refreshTags()
	{
		//	Refresh tags
		if(archiveInfo != null)
		{
			// Tags are stored by archive position, so a tag filter's index is resolved first.
			tagLayout.setTagNames(database.getImageTags(archiveInfo, resolvePosition(currentIndex)));
		}
	}
	
	/**
	 *  Extract the file at the given position on the SD card
	 *  and have the media scanner pick it up
	 */
	
	static void extractFileToSdCard(ImageActivity activity, int index)
	{
		try	{
			// The output directory is switched to the SD card root only for this extraction; later
			// extractions expect StorageUtils.tmpDir again, which the finally below puts back.
			activity.archiver.setOutputDirectory(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
			// The position is resolved through the filter before extracting, so the file taken is
			// the one on screen, not the raw archive entry at that index.
			GhostArchiver.FileInfo fileInfo = activity.archiver.extractFileAtPos(activity.resolvePosition(index), true);
			activity.mediaScanner = new MediaScannerConnection(activity.context, new MediaScanListener(activity, fileInfo));
			activity.mediaScanner.connect();
			// Message 10 reports success to ImageHandler. 12 reports out of memory and 11 any
			// other failure; the handler tells them apart by these codes alone.
			activity.handler.sendEmptyMessage(10);
		}
		catch (OutOfMemoryError e)	{
			activity.handler.sendEmptyMessage(12);
			return;
		}
		catch (Exception e)	{
			Log.e("FotoStop", "Could not extract file: " + e.getMessage());
			activity.handler.sendEmptyMessage(11);
			return;
		}
		finally	{
			// Runs on every path, including the early returns in the catch blocks.
			activity.archiver.setOutputDirectory(StorageUtils.tmpDir);
			StorageUtils.clearTmp();
		}
	}
	
	/**
	 *  The media scan of the extracted file is over and its
	 *  connection closed: let go of the connection
	 */
	
	static void onExtractionDone(ImageActivity activity)
	{
		activity.mediaScanner = null;
	}
	
	/**
	 *  End the slideshow, as the menu's stop does
	 */
	
	static void stopSlideshow(ImageActivity activity)
	{
		activity.slideshowRunning = false;
		activity.slideshowPaused = false;
		Toast.makeText(activity, R.string.toast_slideshow_stopped, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 *  Open archive and set current file to latest position
	 *  if necessary
	 */
	
	final void openArchive(String archivePath, String password)
	{
		try	{			
			//	Open archive
			archiver = new GhostArchiver();
			// Crypto is set before load so the archive is read with this password. A wrong
			// password shows up as an exception from load or extract, which lands in the generic
			// catch and dialog 9.
			archiver.useCrypto(new AESCrypto(password));
			archiver.load(archivePath);
			archiver.setOutputDirectory(StorageUtils.tmpDir);
			
			// With continuous playing on (the default), the viewer resumes at the position saved
			// in onPause. Otherwise it starts at 0.
			currentIndex = (PreferenceManager.getDefaultSharedPreferences(ImageActivity.this)
							.getBoolean("pref_continuous_playing", true))
				? database.getLastPosition(database.getArchiveInfo(archivePath))
				: 0;
			
			//	Extract and load image 
			GhostArchiver.FileInfo fileInfo;		
			// Unlike the share and SD card paths, this uses currentIndex unresolved, because no
			// filter can be active while the archive is being opened.
			fileInfo = archiver.extractFileAtPos(currentIndex, false);
			imageLoader.loadImage(fileInfo.name);
			// numFiles and archiveInfo are set only after the first image loads. If that fails
			// they keep their old values, and archiveInfo stays null, which turns off tag refresh
			// and position saving.
			numFiles = archiver.getNumFiles();
			archiveInfo = archiver.getArchiveInfo();
		}
		catch (GhostArchiver.BadSignatureException e)	{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alert_corrupted_archive_title)
				   .setMessage(R.string.alert_corrupted_archive_message)
				   .setPositiveButton(android.R.string.ok, new ImageExitListener(this));
			builder.show();
			return;
		}
		catch (Exception e)	{
			showDialog(9);
			Log.e("FotoStop", "Error: can't access archive data (wrong password?) - " + e.getMessage());
			return;
		}

		/**
		 * 
		 * 			Touch listener 
		 */
		rootLayout.setOnTouchListener(new ImageTouchListener(this));
	}
	
	/**
	 *  Go to selected position
	 * 
	 */
	
	final void showGotoDialog()
	{
		SeekBar seekBar = new SeekBar(this);
		seekBar.setPadding(15, 0, 15, 15);			
		seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
		// The seek bar runs from 0 to numFiles - 1. An empty archive gives a max of -1.
		seekBar.setMax((int) numFiles - 1);
		seekBar.setProgress((int) currentIndex);
		
		AlertDialog.Builder gotoDialogBuilder = new AlertDialog.Builder(this);	
		gotoDialogBuilder.setMessage(context.getString(R.string.alert_image_goto_message))
						   .setTitle(context.getString(R.string.alert_image_goto_title))
						   .setCancelable(true)
						   .setPositiveButton(context.getString(R.string.alert_image_goto_positive_button),	new GotoConfirmListener(this, seekBar))
						   .setNegativeButton(android.R.string.cancel, new CloseDialogListener())
						   .setView(seekBar);
		gotoDialogBuilder.show();	
	}	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setProgressBarIndeterminateVisibility(false);

		context = this;

		/* Layouts and layout params */

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL);

		/**
		 *  Root layout
		 * 
		 */

		rootLayout = new FrameLayout(this);
		rootLayout.setLayoutParams(params);
		
		/**
		 * 			Image we are showing
		 */

		imageView = new ImageView(this);
		imageView.setLayoutParams(params);
		rootLayout.addView(imageView);

		/**
		 * 			OSD control layout
		 */
		handler = new ImageHandler(this);

		controllerLayout = new ActivityControllerLayout(this, handler);
		controllerLayout.setLayoutParams(params);
		controllerLayout.setVisibility(View.INVISIBLE);

		/**
		 *  STAR
		 * 
		 */

		controllerLayout.addControl(ControlType.STAR);

		/**
		 * 			Tag layout
		 */
		tagLayout = new TagLayout(this);
		// tagLayout was just assigned from a constructor, so this check always passes here.
		if (tagLayout != null)
		{
			tagLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
			controllerLayout.addView(tagLayout);
		}

		/**
		 * 			Star: set callback
		 */
		try	{
			controllerLayout.setOnControlListener(ControlType.STAR, new StarToggleListener(this));
		} catch (FotoStopException ef) {
			Log.e("FotoStop", "Error: " + ef.getMessage());
		}

		rootLayout.addView(controllerLayout);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		/**
		 *  Done: set content view
		 * 
		 */

		setContentView(rootLayout);

		
		/**
		 *  Load archive and file data and set up callback
		 * 
		 */
		
		imageLoader = new ExtractedImageLoader(this);
		
		archiveInfo = null;
		database = new ArchiveDatabase(this);
		
		//	Obtain the intent object that launched this activity (needed to
		//	retrieve the info on the archive to load)
		Intent launchingIntent = getIntent();
		Bundle extras = launchingIntent.getExtras();
		
		// Without a password in the extras, the password dialog asks for it.
		if(extras != null && extras.getString("password") != null)
		{
			//	We have extras & password, so no password dialog is to show up
			
			openArchive(
					extras.getString("absPath"), 
					extras.getString("password")
			);
		}
		else
		{
			//	Show an alert dialog requesting a password
			PasswordDialogBuilder alert = new PasswordDialogBuilder(	
					this, 
					new PasswordHandler(this, launchingIntent), 
					new ActivityFinisher(this)
			);
			
			alert.setMessage(R.string.dialog_password_msg);
			alert.setTitle(R.string.dialog_password_title);
			
			//	Create the dialog and show it to the user
			
			alert.setPasswordMode();
			alert.show();	
		}
	}

	/**
	 *  Dialogs shown by id
	 * 
	 */
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// These ids must match the showDialog calls: 7 is the tag filter, 8 is image load failure
		// and 9 is archive access failure. Any other id returns null.
		switch(id) {
		case 7:
			/**
			 *  Filter pictures by tag
			 * 
			 */
			
			ArrayList<String> tagList = database.getAllTags();
			// The array is sized from the tag list so toArray fills it in place, keeping checkbox
			// indexes aligned with tagList for the choice listener.
			String[] tagNameArray = new String[tagList.size()];
			
			tagList.toArray(tagNameArray);
			
			builder.setTitle(R.string.alert_image_tag_filter_title)
				   .setMultiChoiceItems(tagNameArray, null, new FilterSelectionListener(this, tagList))
				   .setPositiveButton(android.R.string.ok, new FilterDialogListener(this))
				   .setNegativeButton(android.R.string.cancel, new HideDialogListener());
			dialog = builder.create();
			break;
		case 8:
			/**
			 *  Unable to load picture 
			 * 			
			 */
			builder.setTitle(R.string.alert_cant_load_image_title)
				   .setCancelable(true)
				   .setIcon(android.R.drawable.ic_dialog_alert)
				   .setMessage(R.string.alert_cant_load_image_message)
				   .setNegativeButton(android.R.string.ok, new ErrorDialogListener());
			
			dialog = builder.create();
			break;
		case 9:
			/**
			 * 			Cannot access archive data - wrong password? 
			 * 
			 */
			builder.setTitle(R.string.alert_cant_access_archive_data_title)
					.setCancelable(true)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.alert_cant_access_archive_data_message)
					.setNegativeButton(android.R.string.ok, new ExitDialogListener(this));

			dialog = builder.create();
			break;
		default:
			break;
		}

		return dialog;
	}
	
	/**
	 *  Create menu
	 * 
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.image, menu);
		return true;
	}

	/**
	 *  onDestroy
	 * 
	 */

	@Override
	protected void onDestroy()
	{
		if (database != null)
			database.close();
		// Share copies in StorageUtils.shareDir are removed only when the activity is destroyed,
		// so a chooser target can still read them after this activity pauses.
		StorageUtils.clearShareDir();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch(item.getItemId())
		{
			/**
			 *  Tag the current picture
			 * 
			 */
			
			case R.id.menu_tag_it:
				ArrayList allTags = database.getAllTags();
				boolean[] checkedTags = new boolean[allTags.size()];
				String[] allTagNames = new String[allTags.size()];
				
				allTags.toArray(allTagNames);
				
				ArrayList imageTags = database.getImageTags(archiveInfo, resolvePosition(currentIndex));
				for (int i = 0; i < allTags.size(); i++)
				{
					// Checkbox i is pre-ticked when the image already has tag i, so the dialog
					// opens showing the current state.
					checkedTags[i] = imageTags.contains(allTags.get(i));
				}
				
				// The choice listener edits a clone. Cancel therefore leaves imageTags untouched,
				// and only OK hands the edited list on.
				ArrayList newImageTags = (ArrayList) imageTags.clone();
				
				builder.setTitle(R.string.alert_image_tag_title)
					   .setMultiChoiceItems(allTagNames, checkedTags, new TagSelectionListener(allTags, newImageTags))
					   .setPositiveButton(android.R.string.ok, new TagApplyListener(this, newImageTags))
					   .setNegativeButton(android.R.string.cancel, new CloseDialogListener());
				builder.show();
				return true;
			
			/**
			 *  Options
			 * 
			 */
			
			case R.id.menu_pref:
				this.startActivity(new Intent(context, AppPreferenceActivity.class));
				return true;
				
			/**
			 *  Go to...
			 * 
			 */
				
			case R.id.menu_goto:				
				showGotoDialog();
				return true;
				
			/**
			 *  Filter picture by tag
			 * 
			 */
				
			case R.id.menu_image_filter:				
				showDialog(7);
				return true;
				
			/**
			 *  Open tag manager
			 * 
			 */
				
			case R.id.menu_manage_tags:				
				this.startActivity(new Intent(context, TagActivity.class));
				return true;
						
			/**
			 *  Pictures: share
			 * 
			 */
				
			case R.id.menu_share:
				/**
				 * 			Extract file in the share directory
				 */
				// The previous output directory is saved and put back after the share
				// extraction, whether it worked or not.
				String oldOutputDir = archiver.getOutputDirectory();
				try	{
					archiver.setOutputDirectory(StorageUtils.shareDir);
					GhostArchiver.FileInfo fi = archiver.extractFileAtPos(resolvePosition(currentIndex), true);
					archiver.setOutputDirectory(oldOutputDir);

					/**
					 * 			Convert the extracted filename to an Android Uri
					 */
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);				
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_SUBJECT, "FotoStop: " + new File(fi.name).getName());
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fi.name));
					startActivity(Intent.createChooser(intent, context.getString(R.string.intent_share_file_title)));
				} catch (Exception e) {
					archiver.setOutputDirectory(oldOutputDir);
					Toast.makeText(this, R.string.intent_share_cant_extract_file, Toast.LENGTH_SHORT).show();
					Log.e("FotoStop", "Could not extract file in temp dir");
				}
				return true;
				
			/**
			 *  Start slideshow
			 * 
			 */
				
			case R.id.menu_slideshow:
				int slideshowStateMessageId;
				
				// The same menu item toggles the slideshow. Clearing slideshowPaused drops any
				// advance already scheduled from the previous state.
				slideshowRunning = !slideshowRunning;
				slideshowPaused = false;
				
				if(slideshowRunning)	{
					slideshowStateMessageId = R.string.toast_slideshow_started;
					// Message 6 starts the first slideshow step at once. Stopping sends nothing
					// and relies on slideshowRunning being false.
					handler.sendEmptyMessage(6);
				}
				else	{
					slideshowStateMessageId = R.string.toast_slideshow_stopped;
				}
				
				Toast.makeText(this, slideshowStateMessageId, Toast.LENGTH_SHORT).show();
				return true;
				
			/**
			 * 			Picture info
			 */
				
			case R.id.menu_info:
				GhostArchiver.FileInfo fileInfo;
				try	{
					fileInfo = archiver.getFileInfoAtPos(resolvePosition(currentIndex));
					builder.setTitle(R.string.alert_image_info_title)
				    	    .setMessage(String.format(getString(R.string.image_info_format), 
				    	    		fileInfo.name.trim(), GhostArchiver.getFileSizeHumanReadable(fileInfo.size)))
				    	    .setPositiveButton(android.R.string.ok, new InfoDismissListener());
					builder.show();		
				} catch (Exception e) {
					Log.e("FotoStop", "Error: " + e.getMessage());
				}
				
				return true;
				
			/**
			 * 			Image: allow the user to extract the file on the SD card
			 */
				
			case R.id.menu_extract_file:
				builder.setMessage(R.string.alert_extract_file_on_sdcard_message)
					   .setTitle(context.getString(R.string.alert_extract_file_on_sdcard_title))
					   .setCancelable(true)
					   .setPositiveButton(android.R.string.ok, new ExtractStartListener(this))
					   .setNegativeButton(android.R.string.cancel, new CloseDialogListener());
				builder.show();
				return true;
		}

		return false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// The last archive position is saved only once an archive is open, and then read back by
		// openArchive on the next launch.
		if(archiveInfo != null)
			database.setLastPosition(archiveInfo, resolvePosition(currentIndex));
		// The database is closed on every pause, and again in onStop and onDestroy; later calls
		// rely on ArchiveDatabase handling reuse after close.
		database.close();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The tag orientation preference is applied and tags re-read on resume, so changes made in
		// the preference or tag screens show up here.
		if (tagLayout != null)
		{
			if (tagLayout.isTagsVisible())
			{
				// The preference is stored as a string and parsed, so a non-numeric value throws
				// NumberFormatException here.
				int orientation = Integer.parseInt(preferences.getString("pref_osd_tags_layout", context.getString(R.string.pref_osd_tags_layout_default_value)));
				tagLayout.setOrientation(orientation);
				refreshTags();
			}			
		}

		/**
		 * 			Star: set position
		 */
		
		int starPosition = Integer.parseInt(preferences.getString("pref_star_position", context.getString(R.string.pref_star_position_default_value)));
		controllerLayout.setControlPosition(ControlType.STAR, starPosition);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (database != null)
			database.close();
	}

} /* class ImageActivity */
