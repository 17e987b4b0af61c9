package com.valrivio.fotostop;

import android.content.DialogInterface;

/**
 * 
 * A simple listener for deleting source files after exporting to an archive
 * 
 */
final class DeleteSourceListener implements DialogInterface.OnClickListener {

		final PickerHandler handler;
		final Object payload;
		
		DeleteSourceListener(PickerHandler hdl, Object params) {
			handler = hdl;
			payload = params;
		}
		
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// Message 105 is sent only once deletion completes, through the callback.
			ImagePickerActivity.deleteSelectedFiles(handler.activity, new DeleteCompletionCallback(this));
		}
	}
