package com.valrivio.fotostop;

import android.os.Message;

/**
 * A callback class that is notified when items are deleted
 * 
 */
final class FinishCompletionCallback implements UpdateCallback {
		
	private PickerHandler handler = null; // Reference to the enclosing PickerHandler
	private Object payload = null;
	
	FinishCompletionCallback(PickerHandler pickerHandler, Object obj) {
		handler = pickerHandler;
		payload = obj;
	}

	@Override
	public final void onUpdate() {
		// Sends message 105 once the silent deletion has finished.
		handler.sendMessage(Message.obtain(handler.activity.handler, 105, payload));
	}
}
