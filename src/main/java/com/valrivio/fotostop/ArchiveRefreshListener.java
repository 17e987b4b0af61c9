package com.valrivio.fotostop;

import android.view.View;

/**
 * Triggers the archive refresh of the {@link HomeActivity}.
 */
final class ArchiveRefreshListener implements View.OnClickListener
{
    /**
     * Refresh listener for the given activity.
     * @param activity
     */
    ArchiveRefreshListener (HomeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(final View v)
    {
        // Delegates to the static refresh on the home activity.
        HomeActivity.showFullScanDialog(activity);
    }
    
    /**
     * {@link HomeActivity} encapsulated.
     */
    private HomeActivity activity;
}
