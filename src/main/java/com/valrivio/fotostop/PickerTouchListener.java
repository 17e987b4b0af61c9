package com.valrivio.fotostop;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * The view touch listener class, which passes touch events to the controller
 * 
 */
final class PickerTouchListener implements View.OnTouchListener {
	
	final ImagePickerActivity activity; // Reference to the enclosing ImagePickerActivity
	
	PickerTouchListener(ImagePickerActivity act) {
		activity = act;
	}

	/**
	 * Returns true to consume every touch. A new ImageNavigatorImpl is built for each event.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Pass this event to the controller class for processing
		activity.controllerLayout.handleTouch(activity.position, activity.count, event, activity.getWindowManager(),new ImageNavigatorImpl(this));
		return true;
	}
}
