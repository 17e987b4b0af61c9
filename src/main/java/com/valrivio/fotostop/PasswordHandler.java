/*
 * Handles the entered password for an archive the image activity opens.
 */
package com.valrivio.fotostop;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class PasswordHandler extends Handler {

    private ImageActivity activity;
    private Intent intent;

    PasswordHandler(ImageActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void handleMessage(Message msg) {
        final String pw = (String) msg.obj;
        // The archive comes as the intent's data, or else as its absPath extra.
        final String path = intent.getData() != null ? intent.getData().getPath() : intent.getStringExtra("absPath");
        // Replaces the activity's intent with a new one holding the password and the resolved
        // absPath, so later reads of the intent find both. The archive is then opened with the
        // same values.
        final Intent i = new Intent();
        i.putExtra("password", pw);
        i.putExtra("absPath", path);
        activity.setIntent(i);
        activity.openArchive(path, pw);
    }
}
