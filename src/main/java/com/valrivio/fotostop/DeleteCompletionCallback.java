/*
 * Called once the source files have been deleted; it sends the final-result message 105, with the
 * listener's payload, through the listener's picker handler.
 */
package com.valrivio.fotostop;

import android.os.Message;

/**
 * 
 * The delete completion callback
 * 
 */
final class DeleteCompletionCallback implements
		UpdateCallback {
		
		private DeleteSourceListener listener = null;
		
		DeleteCompletionCallback(DeleteSourceListener listener) {
			this.listener = listener;
		}

		@Override
		public final void onUpdate() {
			listener.handler.sendMessage(Message.obtain(listener.handler.activity.handler, 105, listener.payload));
		}
	}
