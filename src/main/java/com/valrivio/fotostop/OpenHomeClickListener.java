/*
 * A view click handler that starts HomeActivity using the TagActivity's context field. It does not
 * finish the TagActivity, so that activity stays in the back stack.
 */
package com.valrivio.fotostop;

import android.content.Intent;
import android.view.View;

/* HomeActivity onClick listener */
final class OpenHomeClickListener implements View.OnClickListener {
    private TagActivity activity;

    OpenHomeClickListener(TagActivity activity) {
        super();

        this.activity = activity;
    }

    public final void onClick(View v) {
        Intent intent=new Intent(activity.context,HomeActivity.class);
        activity.startActivity(intent);
    }
}
