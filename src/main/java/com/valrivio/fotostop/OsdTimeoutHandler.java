/*
 * Handles the timeout message for the on-screen controls, which has the what value 6. If the
 * message arrives while the layout's navigating flag is set, the handler reschedules itself after
 * the timeout from preferences and refreshes the controls. Otherwise it hides them. Messages with
 * any other code are ignored.
 */
package com.valrivio.fotostop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

/* OSD timeout message handler */
final class OsdTimeoutHandler extends Handler {
    private ActivityControllerLayout layout;
    private Context context;

    OsdTimeoutHandler(ActivityControllerLayout parent, Context context) {
        super();

        this.layout = parent;
        this.context = context;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                // Hide the controls unless they must be kept; otherwise check again after the timeout
                if (layout.navigating) {
                    SharedPreferences settingsPref = PreferenceManager.getDefaultSharedPreferences(context);
                    // The timeout is stored as a string of seconds, "2" by default, and a
                    // non-numeric value throws NumberFormatException. For example, "3" sends the
                    // next check after 3000 ms, and the check repeats for as long as navigating
                    // stays true.
                    int timeout = Integer.parseInt(settingsPref.getString("pref_osd_timeout", "2"));

                    this.sendEmptyMessageDelayed(6,timeout * 1000);
                    layout.refreshControls();
                    return;
                }

                layout.hideControls();
                return;
            default:
        }
    }
}
