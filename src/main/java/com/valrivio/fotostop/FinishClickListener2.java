package com.valrivio.fotostop;

import android.view.View;

/**
 * Closes the owning TagActivity.
 */
final class FinishClickListener2 implements View.OnClickListener {
    private TagActivity activity;

    FinishClickListener2(TagActivity activity){
        super();

        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
