package com.valrivio.fotostop;

import android.content.Intent;
import android.view.View;

/**
 * Opens the {@link ImagePickerActivity}.
 */
final class ImagePickerOpenListener implements View.OnClickListener
{
    /**
     * Opens the image picker activity.
     * @param activity
     */
    ImagePickerOpenListener(HomeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View v)
    {
        // Starts the picker from the home activity's context.
        activity.startActivity(new Intent(activity.context, ImagePickerActivity.class));
    }

    /**
     * {@link HomeActivity} encapsulated.
     */
    private HomeActivity activity;
}
