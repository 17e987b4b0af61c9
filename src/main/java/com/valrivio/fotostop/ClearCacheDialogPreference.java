/*
 * A confirmation dialog preference that clears the cache through StorageUtils only when the user
 * presses the positive button; any other button does nothing.
 */
package com.valrivio.fotostop;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class ClearCacheDialogPreference extends DialogPreference {
	public ClearCacheDialogPreference(Context context, AttributeSet attrs) { 
		super(context, attrs); 
	}

	@Override 
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			StorageUtils.clearCache();
		}
	}
}
