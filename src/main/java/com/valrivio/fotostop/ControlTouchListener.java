/*
 * Gives the selection control its pressed look and fires its action. Touch-down shows the pressed
 * image. Touch-up restores the normal image and calls the layout's select listener if one is set.
 */
package com.valrivio.fotostop;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * The image "selected" control touch event listener
 * 
 */
final class ControlTouchListener implements View.OnTouchListener {
	
	private ActivityControllerLayout layout = null;
	
	ControlTouchListener(ActivityControllerLayout lController) {
		layout = lController;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layout.selectControl.setImageResource(R.drawable.btn_check_off_pressed);
			handled = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) { 
			layout.selectControl.setImageResource(R.drawable.btn_check_off);
			if (layout.selectListener!=null) {
				layout.selectListener.onDone();
			}
			handled = true;
		}
		// Other actions, such as moves, return false and are not consumed.
		return handled;
	}
}
