/*
 * Handles the choice to keep the source files. The prompt is cancelled, and message 105 with the
 * archive payload goes through the picker handler, which shows the result and finishes the
 * activity.
 */
package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.os.Message;

/**
 * 
 * An instance of the action listener for keeping sources
 * 
 */
final class KeepSourceListener implements DialogInterface.OnClickListener {

		private PickerHandler handler = null;
		private Object payload = null;
		
		KeepSourceListener(PickerHandler hdl, Object params) {
			handler = hdl;
			payload = params;
		}
		
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			handler.sendMessage(Message.obtain(handler.activity.handler, 105, payload));
		}
	}
