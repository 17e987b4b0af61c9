package com.valrivio.fotostop;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Manages the tags for the current image by taking the selected
 * tags in hand.
 */
final class TagApplyListener implements DialogInterface.OnClickListener
{

    /**
     * Apply the given tag to the given image activity.
     * @param activity
     * @param tags
     */
    TagApplyListener(ImageActivity activity, ArrayList tags)
    {
        this.activity = activity;
        this.tags = tags;
    }

    public final void onClick(final DialogInterface dialog, final int id)
    {
        // The image's tags are replaced, not merged: all are cleared, then the selection is added.
        activity.tagStore.clearTagsAtPosition(activity.archiveInfo,
            activity.currentIndex);

        // An empty selection leaves the image with no tags.
        if (this.tags.size() > 0)
            activity.tagStore.addTagsToImage(this.tags, activity.archiveInfo,
                activity.currentIndex);

        // The star state is read at the resolved position, while the tags were written at
        // currentIndex.
        int pos = activity.resolvePosition(activity.currentIndex);
        activity.controllerLayout.setControlSelected(
            SelectionMode.STAR,
            activity.tagStore.hasTag(activity.context.getString(R.string.db_tag_ro_name),
                activity.archiveInfo, pos));

        // Shows the new selection straight away, without reading it back from the store.
        activity.tagLayout.setTagNames(tags);
    }

    /**
     * List of the tags to add to this image.
     */
    private ArrayList tags;

    /**
     * Activity encapsulated.
     */
    private ImageActivity activity;
}
