package com.valrivio.fotostop;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Custom Preference for EULA, implementing it as a DialogPreference
 *
 */
public class EULADialogPreference extends DialogPreference {
	/**
	 * Preference XML inflation calls this two-argument constructor, so it must stay.
	 */
	public EULADialogPreference(Context context, AttributeSet attrs) { 
		super(context, attrs); 
	} 
}
