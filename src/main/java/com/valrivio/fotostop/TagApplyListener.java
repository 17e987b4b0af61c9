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
        // Tags are written and read at the archive position of the picture shown.
        int pos = activity.resolvePosition(activity.currentIndex);

        // The image's tags are replaced, not merged: all are cleared, then the selection is added.
        activity.database.clearTagsAtPosition(activity.archiveInfo,
            pos);

        // An empty selection leaves the image with no tags.
        if (this.tags.size() > 0)
            activity.database.addTagsToImage(this.tags, activity.archiveInfo,
                pos);

        activity.controllerLayout.setControlSelected(
            ControlType.STAR,
            activity.database.hasTag(activity.context.getString(R.string.db_tag_ro_name),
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
