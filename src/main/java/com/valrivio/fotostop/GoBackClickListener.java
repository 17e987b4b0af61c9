/*
 * A view click handler that closes the given TagActivity by calling finish on each click.
 */
package com.valrivio.fotostop;

import android.view.View;

final class GoBackClickListener implements View.OnClickListener {
    private TagActivity activity;

    GoBackClickListener(TagActivity activity){
        super();

        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
