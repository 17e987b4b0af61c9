package com.valrivio.fotostop;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * 
 * The image loader
 * 
 */
final class ImageLoader implements Runnable {

	private Thread loaderThread;
	String imageId;
	
	final ImagePickerActivity activity; // Reference to the enclosing ImagePickerActivity
	
	ImageLoader(ImagePickerActivity act) {
		activity = act;
	}
	
	/**
	 * Loads the display image at position iPosition
	 * @param iPosition the position of the image to load
	 */
	public final void loadPosition(int iPosition) {
		try {
			// Out-of-range positions are ignored without a toast and without changing position.
			if (iPosition<activity.count && iPosition>=0) {
				activity.position = iPosition;
				activity.cursor.moveToPosition(activity.position);
				loadImage(""+activity.cursor.getInt(activity.idColumnIndex));
			}
		} catch (Exception ex) {
			// Unable to load position, show toast
			Toast toast = Toast.makeText(activity, R.string.toast_unable_to_load_image, Toast.LENGTH_SHORT);
		    toast.show();
		    
		    // On failure the requested position is still stored, so the title and checkbox follow
		    // it.
		    activity.position = iPosition;
		}
	}
	
	/**
	 * Load the imageto display given by the imageId
	 * @param imageId The image id in the android MediaStore content resolver.
	 */
	public final void loadImage(String imageId) {
		// The id is kept in a field that the display task reads later; a second call before that
		// overwrites it.
		this.imageId = imageId;
		loaderThread = new Thread(this,"ImageLoader");
		// Each load starts a fresh thread; earlier ones are not stopped.
		loaderThread.start();
	}
	
	/**
	 * Moves the image to the next in the cursor.
	 * @return true if loading the next image. In case or error, <code>false</code> is
	 * returned.
	 */
	public final boolean moveNext() {
		try {
			// Moves forward only below the last index; at the end false is returned.
			if (activity.position<activity.count-1) {
				activity.cursor.moveToPosition(activity.position + 1);
				loadImage(""+activity.cursor.getInt(activity.idColumnIndex));
				activity.position++;
				return true;
			}
		} catch (Exception ex) {
			// Unable to load position, show toast
			Toast toast = Toast.makeText(activity, R.string.toast_unable_to_load_image, Toast.LENGTH_SHORT);
			toast.show();
			
			// On failure the position still moves on to the bad entry, once.
			activity.position++;
			// Log error message for reference
			Log.e("FotoStop","Error: "+ex.getMessage());
		}
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// The bitmap is loaded and set on the UI thread by posting to the image view.
		activity.imageView.post(new ImageDisplayTask(this));
		// Message 1 asks the handler to refresh the title and selection checkbox.
		activity.handler.sendMessage(Message.obtain(activity.handler,1,null));
	}
}
