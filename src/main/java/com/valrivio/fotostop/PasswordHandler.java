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
        // msg.obj carries the password the user entered.
        final String pw = (String) msg.obj;
        final Intent i = new Intent();
        i.putExtra("password", pw);
        i.putExtra("absPath", intent.getData().getPath());
        // Replaces the activity intent with password and absPath extras before the archive is
        // opened. The launching intent's data is still read from the field.
        activity.setIntent(i);
        activity.openArchive(intent.getData().getPath(), pw);
    }
}
