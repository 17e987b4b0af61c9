package com.valrivio.fotostop;

import android.view.View;

/**
 * 
 * A simple click listener for the "finish" button
 * 
 */
final class FinishClickListener implements View.OnClickListener {
	
	private MainActivity activity = null;
	
	FinishClickListener(MainActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();		
	}
}
