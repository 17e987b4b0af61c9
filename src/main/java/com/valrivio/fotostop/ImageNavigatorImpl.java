package com.valrivio.fotostop;

import android.widget.Toast;

final class ImageNavigatorImpl implements NavigationListener {

	private PickerTouchListener touchListener = null;
	
	ImageNavigatorImpl(PickerTouchListener iTouchListener) {
		touchListener = iTouchListener;
	}

	@Override
	public final void onPrevious() {
		// Move to the previous image
		ImageLoader loader = touchListener.activity.imageLoader;
		try {
			// Going back only happens when position is above 0; at the first image nothing
			// changes.
			if (loader.activity.position>0) {
				loader.activity.cursor.moveToPosition(loader.activity.position - 1);
				loader.loadImage(""+loader.activity.cursor.getInt(loader.activity.idColumnIndex));
				loader.activity.position--;
			}
		} catch (Exception ex) {
			// Unable to load position, show toast
			Toast toast = Toast.makeText(loader.activity, R.string.toast_unable_to_load_image, Toast.LENGTH_SHORT);
			toast.show();
			
			// On failure the position still moves back onto the bad entry, once.
			loader.activity.position--;
		}
	}

	@Override
	public final void onNext() {
		touchListener.activity.imageLoader.moveNext();
	}
}
