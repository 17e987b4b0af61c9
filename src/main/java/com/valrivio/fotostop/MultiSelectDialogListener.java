package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

/**
 * 
 * A simple listener implementation for receiving dialog clicks in the multiselect dialog.
 * 
 */
final class MultiSelectDialogListener implements DialogInterface.OnClickListener {
	
	private ImagePickerActivity activity = null; // Reference to the enclosing ImagePickerActivity
	
	MultiSelectDialogListener(ImagePickerActivity act) {
		activity = act;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Items are numbered from 500: next, previous, all, none
		switch (which+500) {
		case 500:
			// Selects up to 10 positions after the current one; with position 5 and count 8,
			// positions 6 and 7 are added and iCount ends at 2.
			int NEXTLIMIT = 10, iCount = 0;
			for (int i=activity.position+1;i<activity.count && iCount<NEXTLIMIT;i++,iCount++) {
				// The contains check keeps an already selected position from being added twice.
				if (!activity.selectedPositions.contains(i)) {
					activity.selectedPositions.add(i);
				}
			}
			// iCount is 0 when the current image is the last one, so nothing moves and no toast
			// appears.
			if (iCount>0) {
				// moveto last selected element
				activity.imageLoader.loadPosition(activity.position+iCount);
				// Show toast confirmation
				int iToastId;
				// The plural string is used for counts above one, the singular one for exactly
				// one.
				if (iCount>1) {
					iToastId = R.string.toast_multi_select;
				} else {
					iToastId = R.string.toast_multi_select_single;
				}
			    Toast t =Toast.makeText(activity,String.format(activity.context.getString(iToastId),iCount),Toast.LENGTH_SHORT);
			    t.show();
			}
			break;
		case 501:
			int PREVLIMIT = 10, iCount2=0;
			// Mirrors the forward case: up to 10 positions before the current one, stopping at
			// position 0.
			for (int i=activity.position-1;i>=0 && iCount2<PREVLIMIT;i--,iCount2++) {
				if (!activity.selectedPositions.contains(i)) {
					activity.selectedPositions.add(i);
				}
			}
			if (iCount2>0) {
				// load the last position
				activity.imageLoader.loadPosition(activity.position-iCount2);
				// Show toast confirmation
				int iToastId;
				if (iCount2>1) {
					iToastId = R.string.toast_multi_select;
				} else {
					iToastId = R.string.toast_multi_select_single;
				}
			    Toast t = Toast.makeText(activity,String.format(activity.context.getString(iToastId),iCount2),Toast.LENGTH_SHORT);
			    t.show();
			}
		    break;
		case 502:
			// Clearing first keeps the list free of duplicates before every index from 0 to
			// count-1 is added.
			activity.selectedPositions.clear();
			for (int j=0;j<activity.count;j++) {
				activity.selectedPositions.add(j);
			}
			// Update the state of the checkbox
			activity.controllerLayout.setControlSelected(ControlType.SELECT,true);
		    Toast tAll = Toast.makeText(activity,R.string.toast_multi_select_all,Toast.LENGTH_SHORT);
		    tAll.show();
			break;
		case 503:
			activity.selectedPositions.clear();
			// Update the state of the checkbox
			activity.controllerLayout.setControlSelected(ControlType.SELECT,false);
		    Toast tNone = Toast.makeText(activity,R.string.toast_multi_select_none,Toast.LENGTH_SHORT);
		    tNone.show();
			break;
		default:
			Log.d("FotoStop", "Multi-select criterium not handled at the moment");
			break;
		}
		// Cancel the dialog
		dialog.cancel();
	}
}
