package com.valrivio.fotostop;

import android.content.DialogInterface;
import android.widget.Toast;

final class FilterDialogListener implements DialogInterface.OnClickListener {

    private ImageActivity activity;

    FilterDialogListener(ImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // A null result means no filter is active or nothing matched. Otherwise the array lists
        // the matching archive positions.
        final int[] filteredIndices = activity.database.getImagePositionsForTags(activity.filterTags, activity.archiveInfo);
        if (filteredIndices != null) {
            activity.filteredPositions.clear();
            for (final int fi : filteredIndices) {
                activity.filteredPositions.add(fi);
            }
            // With a filter, currentIndex and numFiles count within filteredPositions, not the
            // whole archive.
            activity.currentIndex = 0;    // We show first image matching criteria
            activity.numFiles = filteredIndices.length;
            Toast.makeText(activity, String.format(activity.getString(R.string.toast_filtered_images_count), filteredIndices.length), Toast.LENGTH_LONG).show();
        } else {
            // Resolved while filteredPositions still holds the old filter; only then is the full
            // archive count restored and the filter cleared.
            activity.currentIndex = activity.resolvePosition(activity.currentIndex);
            activity.numFiles = activity.archiver.getNumFiles();
            activity.filteredPositions.clear();
            // With no tags chosen, the filter is cleared without a toast.
            if (activity.filterTags.size() > 0) {
                Toast.makeText(activity, R.string.toast_no_filtered_images_match, Toast.LENGTH_LONG).show();
            }
        }
        activity.imageLoader.loadImageAt(activity.currentIndex);
    }
}
