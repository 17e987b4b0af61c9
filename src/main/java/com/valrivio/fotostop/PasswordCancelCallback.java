/*
 * Handles cancelling the new-archive password dialog.
 */
package com.valrivio.fotostop;

final class PasswordCancelCallback implements CancelCallback {

    private PasswordDialogListener owner;

    PasswordCancelCallback(PasswordDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        // The picker closes only when it was opened with shared URIs. Otherwise the user stays on
        // the picker.
        if (owner.picker.sharedUris != null) owner.picker.finish();
    }
}
