/*
 * Toggles the read-only tag, which is shown as the star control, on the image at the activity's
 * current position each time onDone is called.
 */
package com.valrivio.fotostop;

import java.util.ArrayList;

/**
 * Manages the star presence in the current image.
 */
final class StarToggleListener implements SimpleCallback
{
    /**
     * Manages the star presence in the given activity.
     * @param activity
     */
    StarToggleListener(ImageActivity activity)
    {
        this.activity = activity;
    }

    public final void onDone()
    {
        // The position is resolved from currentIndex on every call. If the tag is present it is
        // removed and the star is unselected; otherwise a one-item tag list adds it and the star
        // is selected.
        if (activity.database.hasTag(
            activity.context.getString(R.string.db_tag_ro_name), activity.archiveInfo,
            activity.resolvePosition(activity.currentIndex)))
        {
            // Button is off
            activity.controllerLayout.setControlSelected(ControlType.STAR,
                false);
            activity.database.removeTagFromImage(
                activity.context.getString(R.string.db_tag_ro_name), activity.archiveInfo, activity.resolvePosition(activity.currentIndex));
        }
        else
        {
            // Button is on
            activity.controllerLayout.setControlSelected(ControlType.STAR,
                true);
            ArrayList list = new ArrayList();
            list.add(activity.context.getString(R.string.db_tag_ro_name));
            activity.database.addTagsToImage(list, activity.archiveInfo, activity.resolvePosition(activity.currentIndex));
        }

        // Redraws the displayed tags so they reflect the change just written.
        activity.refreshTags();
    }

    private ImageActivity activity;
}
