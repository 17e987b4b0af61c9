/*
 * Lets the user step through the device's MediaStore images and mark rows to put into an archive,
 * or take pictures handed over in a share intent's EXTRA_STREAM. onCreate takes one of two paths.
 * On the share path it fills sharedUris and shows the new-archive dialog before building any
 * views. Otherwise it queries the image ids, builds the image view and overlay controller, and
 * shows the row at position. The static helpers read sharedUris when it is set, and otherwise walk
 * selectedPositions through the shared cursor. For each row they turn the image id into a content
 * Uri and then a file path. position and the selection survive configuration changes through the
 * retained SelectionState.
 */
package com.valrivio.fotostop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import ghost.archiver.GhostArchiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity
{
	/**
	 * Cursor row of the picture on screen. It is also the starting progress of the goto seek bar.
	 */
	int 										position;
	/**
	 * Holds Integer cursor rows marked for the archive. onCreate returns before creating it on the
	 * share path, so it stays null there.
	 */
	ArrayList 									selectedPositions;
	int 										idColumnIndex;
	boolean 									storageWritable;
	boolean 									gotoInProgress = false;
	ProgressDialog 								progressDialog = null;
	boolean 									usesMediaStore;
	Context 									context;
	ImageView 									imageView;
	Handler 									handler;
	private MediaStateMonitor				mediaStateMonitor;
	Cursor 										cursor;
	private FrameLayout 						rootLayout;
	/**
	 * Non-null only when the activity was launched with EXTRA_STREAM. When set, it takes
	 * precedence over selectedPositions in the size and add helpers.
	 */
	ArrayList 									sharedUris;
	ActivityControllerLayout 					controllerLayout;
	/**
	 * Row count of the image cursor, or 0 when usesMediaStore is false.
	 */
	long 										count;
	ImageLoader									imageLoader;
	ArchiveDatabase 							database;

	/**
	 *  Go to selected position
	 * 
	 */
	
	final void showGotoDialog()
	{
		SeekBar seekBar = new SeekBar(this);
		seekBar.setPadding(15, 0, 15, 15);	
		
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
		
		// With a maximum of count - 1, each progress value is a valid cursor row. For example, 10
		// images give progress 0 to 9.
		seekBar.setMax((int) count - 1);
		seekBar.setProgress((int) position);
		
		AlertDialog.Builder gotoDialogBuilder = new AlertDialog.Builder(this);	
		gotoDialogBuilder.setMessage(context.getString(R.string.alert_image_goto_message))
						   .setTitle(context.getString(R.string.alert_image_goto_title))
						   .setCancelable(true)
						   .setPositiveButton(
								   context.getString(R.string.alert_image_goto_positive_button), 
								   new SeekBarConfirmListener(this, seekBar))
						   .setNegativeButton(android.R.string.cancel, new DialogCancelListener())
						   .setView(seekBar);
		gotoDialogBuilder.show();	
	}
	
	/**
	 *  Delete the source pictures in a background thread
	 * 
	 */
	
	static void deleteSelectedFiles(ImagePickerActivity activity, UpdateCallback request)
	{
		// The pictures are deleted off the UI thread; the callback reports when all are gone.
		new Thread(new DeleteFilesTask(activity, request)).start();
	}
	
	/**
	 *  Add the shared pictures, or else the selected ones, to the archive
	 * 
	 */
	
	static void addSelectedImages(ImagePickerActivity activity, GhostArchiver archiver)
	{
		// A null archiver makes this a no-op.
		if (archiver != null)
		{
			// Shared pictures win: any selection is ignored while sharedUris is set.
			if (activity.sharedUris != null)
			{
				for (Uri uri : (ArrayList<Uri>) activity.sharedUris)
				{
					String path = StorageUtils.getFilePath(activity.getContentResolver(), uri);
					// A picture that cannot be added is only logged, and the loop goes on with the
					// rest. The archive can therefore end up with fewer pictures than were chosen.
					try	{
						archiver.addFile(path);
					} catch (IOException e) {
						Log.e("FotoStop", "Could not add image at " + path);
					}
				}
			}
			else
			{
				for (int i = 0; i < activity.selectedPositions.size(); i++)
				{
					// This moves the activity's own cursor. After the loop it rests on the last
					// selected row, not on position.
					activity.cursor.moveToPosition((Integer) activity.selectedPositions.get(i));
					// Appending the row's _ID to the external images Uri gives that image's
					// content Uri. For example, id 42 gives .../images/media/42.
					Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"" + activity.cursor.getInt(activity.idColumnIndex));
					String path = StorageUtils.getFilePath(activity.getContentResolver(), uri);
					try	{
						archiver.addFile(path);
					} catch (IOException e) {
						Log.e("FotoStop", "Could not add image at " + path);
					}
				}
			}
		}
	}
	
	/**
	 *  Total size in bytes of the shared pictures, or else of the selected ones
	 * 
	 */
	
	static long getSelectedImagesSize(ImagePickerActivity activity)
	{
		// The file lengths are summed in bytes. For example, files of 1500000 and 500000 bytes
		// give 2000000.
		long totalSize;
		
		if (activity.sharedUris != null)
		{
			totalSize = 0L;
			for (Uri uri : (ArrayList<Uri>) activity.sharedUris)
			{
				String path = StorageUtils.getFilePath(activity.getContentResolver(), uri);
				// File.length yields 0 for a path that does not exist, so such a picture adds
				// nothing to the total.
				totalSize = new File(path).length() + totalSize;
			}
		}
		else
		{
			totalSize = 0L;
			// The cursor is moved row by row, as in addSelectedImages, so it is left on the last
			// selected row.
			for (int i = 0; i < activity.selectedPositions.size(); i++)
			{
				activity.cursor.moveToPosition((Integer) activity.selectedPositions.get(i));
				Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"" + activity.cursor.getInt(activity.idColumnIndex));
				String path = StorageUtils.getFilePath(activity.getContentResolver(), uri);
				totalSize += new File(path).length();
			}
		}
		
		return totalSize;
	}
	
	/**
	 *  Create new archive from selection
	 * 
	 */
	
	private void showNewArchiveDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		/**
		 *  Set plural or singular display text
		 * 
		 *  When we were called with a share intent, count the
		 *  shared pictures, otherwise count the selected positions
		 * 
		 */
		
		int numSelectedPositions = 0;		
		int textId;
		
		// The count comes from the same source the helpers use: the shared list when present, else
		// the selection.
		if(sharedUris == null)	{
			numSelectedPositions = selectedPositions.size();		
		}
		else	{
			numSelectedPositions =  sharedUris.size();
		}
		
		// Only counts above one take the plural text. A count of 1 or 0 uses the singular format.
		textId = (numSelectedPositions > 1) 
			     ? R.string.new_archive_plural_format 
			     : R.string.new_archive_single_format;
		
		// The count is handed to the OK listener. Cancel goes to CancelAndFinishListener.
		builder.setTitle(R.string.alert_new_archive_title)
			   .setMessage(String.format(getString(textId), numSelectedPositions))
			   .setPositiveButton(android.R.string.ok, new PasswordDialogListener(this, numSelectedPositions))
			   .setNegativeButton(android.R.string.cancel, new CancelAndFinishListener(this));
			   
			   builder.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		context = this;

		/**
		 *  Storage state
		 * 
		 */

		mediaStateMonitor = new MediaStateMonitor(this, new PickerSettingsCallback(this));

		handler = new PickerHandler(this);
			
		/**
		 * 			Are we called with a share intent?
		 */
		
		Bundle extras = this.getIntent().getExtras();
		
		sharedUris = null;
	
		// A single Parcelable Uri in EXTRA_STREAM is wrapped in a one-element list. Any other
		// value is read as a Uri list.
		if(extras != null && extras.containsKey(Intent.EXTRA_STREAM))	{
			
			/**
			 * 			Add the shared pictures to an archive
			 */
			
			if(extras.getParcelable(Intent.EXTRA_STREAM) instanceof Uri)	{
				sharedUris = new ArrayList();
				sharedUris.add((Uri)extras.getParcelable(Intent.EXTRA_STREAM));
			}
			else	{
				sharedUris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
			}
			
			// The return that follows skips all layout, cursor and selection setup. On this path
			// rootLayout, controllerLayout, cursor and selectedPositions stay unset.
			showNewArchiveDialog();
			
			return;
		}
		
		/* Layouts and layout params */

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_VERTICAL);

		/**
		 * 			Root layout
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

		controllerLayout = new ActivityControllerLayout(this, handler);
		controllerLayout.setLayoutParams(params);
		controllerLayout.setVisibility(View.INVISIBLE);
	
		rootLayout.addView(controllerLayout);
		
		/**
		 * 			Done: set content view
		 */

		setContentView(rootLayout);
	
		selectedPositions = new ArrayList();

		// Only _ID is fetched, because each picture is later loaded through its id-based content
		// Uri.
		String[] idProjection = {MediaStore.Images.ImageColumns._ID};

		// Without the media store there is no cursor, so count is forced to 0 and the storage
		// dialog is shown instead.
		if (!usesMediaStore) {
			
			//	Cannot access media store because (most likely) SD card is unavailable

			StorageUtils.showStorageUnavailableDialog(context, new FinishOnClickListener(this));

			count = 0;
		} else {
			
			// Ordering by the negated id lists the highest ids first, so row 0 holds the largest
			// _ID.
			cursor = managedQuery(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				idProjection,
				null, 
				null, 
				"-" + MediaStore.Images.Media._ID
			);
			
			startManagingCursor(cursor);

			// The column index is cached once here. The helpers use it to read ids after moving
			// the cursor.
			idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			count = cursor.getCount();
		}

		/**
		 * 			Set up controls
		 */
		
		controllerLayout.addControl(ControlType.SELECT);

		try	{
			controllerLayout.setOnControlListener(ControlType.SELECT, new ToggleSelectionCallback(this));
		} catch (FotoStopException ef) {
			Log.e("FotoStop", "Error: " + ef.getMessage());
		}

		rootLayout.setOnTouchListener(new PickerTouchListener(this));

		/**
		 * 			Restore the position and selection kept across
		 * 			configuration changes, then show the picture
		 */

		position = 0;

		if (usesMediaStore) {
			// A non-null state exists only when the activity was recreated after a configuration
			// change. On a fresh launch the view starts at row 0 with nothing selected.
			SelectionState selectionState = (SelectionState) getLastNonConfigurationInstance();

			if (selectionState != null) {
				position = selectionState.position;				
				// The retained list is cloned, so this instance does not edit the object the
				// previous instance handed over.
				selectedPositions = (ArrayList) selectionState.selectedPositions.clone();
				
				// The SELECT control is lit only if the restored row is itself among the selected
				// positions.
				controllerLayout.setControlSelected(ControlType.SELECT, selectedPositions.contains(position));
			}
			
			imageLoader = new ImageLoader(this);
	
			try	{
				// On an empty gallery, moveToPosition(0) fails and getInt then throws
				// CursorIndexOutOfBoundsException. That is caught below to show the empty-gallery
				// alert.
				cursor.moveToPosition(position);
				int id = cursor.getInt(idColumnIndex);
				Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ""+id);
				// The bitmap goes through StorageUtils.loadCachedBitmap rather than the
				// ImageLoader built just above.
				imageView.setImageBitmap(StorageUtils.loadCachedBitmap(getContentResolver(), uri));
			} catch(CursorIndexOutOfBoundsException e) {
				
				/**
				 * 			No picture to show: show the appropriate alert
				 */
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
				builder.setTitle(R.string.alert_empty_gallery_title)
				   .setMessage(R.string.alert_empty_gallery_message)
				   .setPositiveButton(android.R.string.ok, new DismissOnClickListener(this));
			
				builder.show();				
			}
			
		}
	}

	/**
	 *  Create menu
	 * 
	 */

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.imagepicker, menu);
		return true;
	}

	/**
	 *  onDestroy
	 * 
	 */

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch(item.getItemId())
		{
			/**
			 *  Options
			 * 
			 */
			
			case R.id.menu_pref:
				this.startActivity(new Intent(context, AppPreferenceActivity.class));
				return true;
					
			/**
			 * 			Selection: add selected items to archive
			 */
			
			case R.id.menu_add_sel_to_archive:
				showNewArchiveDialog();
				return true;
				
			/**
			 *  Select modes
			 * 
			 */
			
			case R.id.menu_multi_select:
				builder.setTitle(R.string.alert_multi_select_title)
					   .setSingleChoiceItems(R.array.picker_multi_select, -1, new MultiSelectDialogListener(this))
					   .setNegativeButton(android.R.string.cancel, new ErrorDismissListener());
				builder.show();		
				return true;
			
			/**
			 *  Go to position
			 * 
			 */
				
			case R.id.menu_goto:				
				showGotoDialog();
				return true;
		}

		return false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (database != null)
			database.close();
		// The monitor is unregistered only if one is held.
		if (mediaStateMonitor != null)
		{
			mediaStateMonitor.unregister();
			// Cleared after unregistering so a second onPause does not unregister twice; onResume
			// makes a new one.
			mediaStateMonitor = null;
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Adding to an archive is offered only once at least one row is selected.
		menu.findItem(R.id.menu_add_sel_to_archive).setEnabled(selectedPositions.size() > 0);
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A new monitor is built only when onPause dropped the previous one. After onCreate the
		// first one is still held, so none is added.
		if (mediaStateMonitor == null)
			mediaStateMonitor = new MediaStateMonitor(this, new PickerSettingsCallback(this));
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// The framework passes this object to the next instance's getLastNonConfigurationInstance,
		// which onCreate reads.
		SelectionState selectionState = new SelectionState();

		selectionState.position = position;
		// A clone is handed over so later edits to this instance do not change the retained state.
		// A share intent has no selection: its pictures come again with the intent.
		selectionState.selectedPositions = selectedPositions == null ? null : (ArrayList) selectedPositions.clone();

		return selectionState;
	}
	
} /* class ImagePickerActivity */
