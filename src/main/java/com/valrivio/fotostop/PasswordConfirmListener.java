/*
 * Handles the password dialog's OK button. It copies the typed text into the builder's password
 * field and, when confirmation is required, compares it with the repeat field. A mismatch shows an
 * alert and sends nothing. Otherwise the password goes to the builder's handler as the obj of a
 * new Message.
 */
package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;

final class PasswordConfirmListener implements DialogInterface.OnClickListener{
    private PasswordDialogBuilder dialog;
    private boolean confirmRequired;
    
    PasswordConfirmListener(PasswordDialogBuilder dialog, boolean confirmRequired) {
        this.dialog = dialog;
        this.confirmRequired = confirmRequired;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The password field is updated before the check, so it holds the typed text even when the
        // confirmation fails.
        this.dialog.password = this.dialog.passwordInput.getText().toString();
        
        // Check that the password and the confirm password fields are identical
        if (confirmRequired) {
            String confirm = this.dialog.confirmInput.getText().toString();
            // The comparison is exact and case-sensitive. Two empty fields match, so an empty
            // password is sent.
            if (! confirm.equals(this.dialog.password)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.dialog.context);
                builder.setMessage(R.string.alert_password_mismatch_message)
                .setTitle(R.string.alert_password_mismatch_title)
                .setPositiveButton(android.R.string.ok, new NoOpClickListener());
                builder.show();
                return;
            }
        }
        // The message's what value is left unset, so the receiving handler gets the password only
        // through obj.
        Message m = Message.obtain();
        m.obj = this.dialog.password;
        this.dialog.handler.sendMessage(m);
    }
}
