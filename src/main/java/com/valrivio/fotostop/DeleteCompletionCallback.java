package com.valrivio.fotostop;

import android.os.Message;

/**
 * 
 * The delete completion callback
 * 
 */
final class DeleteCompletionCallback implements
		UpdateCallback {
		
		private DeleteSourceListener parent1 = null;
		
		DeleteCompletionCallback(DeleteSourceListener listener) {
			parent1 = listener;
		}

		@Override
		public final void onUpdate() {
			// Passes the original payload on so message 105 can name the archive.
			parent1.handler.sendMessage(Message.obtain(parent1.handler.activity.handler, 105, parent1.payload));
		}
	}
