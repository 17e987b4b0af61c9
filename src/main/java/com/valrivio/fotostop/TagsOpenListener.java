package com.valrivio.fotostop;

import android.content.Intent;
import android.view.View;

/**
 * Opens the {@link TagActivity}.
 */
final class TagsOpenListener implements View.OnClickListener
{
    /**
     * Opens the tag activity.
     * @param activity
     */
    TagsOpenListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View v)
    {
        // Starts the tag list from the home activity's context.
        activity.startActivity(new Intent(activity.context, TagActivity.class));
    }

    /**
     * {@link HomeActivity} encapsulated.
     */
    private HomeActivity activity;
}
