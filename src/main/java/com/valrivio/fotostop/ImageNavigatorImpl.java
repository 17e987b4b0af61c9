package com.valrivio.fotostop;

import android.widget.Toast;

final class ImageNavigatorImpl implements ControlListener {

	private ImageTouchListener touchListener = null;
	
	ImageNavigatorImpl(ImageTouchListener iTouchListener) {
		touchListener = iTouchListener;
	}

	@Override
	public final void onShow() {
		// Move to the previous image
		ImageLoader loader = touchListener.activity.selectionHelper;
		try {
			// Going back only happens when position is above 0; at the first image nothing
			// changes.
			if (loader.activity.position>0) {
				loader.activity.cursor.moveToPosition(--loader.activity.position);
				loader.loadImage(""+loader.activity.cursor.getInt(loader.activity.idColumnIndex));
			}
		} catch (Exception ex) {
			// Unable to load position, show toast
			Toast toast = Toast.makeText(loader.activity, R.string.toast_unable_to_load_image, Toast.LENGTH_SHORT);
			toast.show();
			
			// On failure, position is decremented a second time here, after the decrement in the
			// try block.
			loader.activity.position--;
		}
	}

	@Override
	public final void onHide() {
		touchListener.activity.selectionHelper.moveNext();
	}
}
