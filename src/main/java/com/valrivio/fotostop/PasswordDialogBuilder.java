/*
 * Builds an alert dialog that asks for a password, optionally with a second field to confirm it.
 * setupViews creates both input fields and places them in a layout that becomes the dialog's view.
 * It connects OK to PasswordConfirmListener and the neutral button to CancelClickListener. Those
 * listeners read this builder's package-private fields at click time: the input fields, the
 * context for alerts, the handler that receives the result and the optional cancel callback. When
 * no confirmation is asked for, the first two constructors keep the text visible on a single line,
 * while the third masks it.
 */
package com.valrivio.fotostop;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class PasswordDialogBuilder extends AlertDialog.Builder {

    /**
     * Starts empty. It is changed by setPassword, and overwritten with the input's text each time
     * OK is pressed.
     */
    String password;
    EditText passwordInput;
    /**
     * Always created, but added to the layout only when confirmation is required. Otherwise it
     * stays empty and is never read.
     */
    EditText confirmInput;
    Context context;
    Handler handler;
    /**
     * When null, the cancel button only cancels the dialog.
     */
    CancelCallback cancelCallback = null;

    PasswordDialogBuilder(Context context,Handler handler) {
        super(context);

        // Default behaviour is no password confirmation and neutral button with label "Cancel"
        password = "";
        setupViews(context, handler, false);
    }

    PasswordDialogBuilder(Context context, Handler handler, CancelCallback cancelCallback) {
        super(context);

        // Default behaviour is no password confirmation and neutral button with label "Cancel"
        password = "";
        this.cancelCallback = cancelCallback;
        setupViews(context, handler, false);
    }

    PasswordDialogBuilder(Context context, Handler handler, boolean confirmRequired, CancelCallback cancelCallback) {
        super(context);

        password = "";
        this.cancelCallback = cancelCallback;
        setupViews(context, handler, confirmRequired);
        if (! confirmRequired) this.setPasswordMode();
    }

    private void setupViews(Context context, Handler handler, boolean confirmRequired) {
        this.context = context;
        this.handler = handler;

        passwordInput = new EditText(context);
        // Keeps the entered text visible. The masked paths replace this with
        // PasswordTransformationMethod.
        passwordInput.setTransformationMethod(new SingleLineTransformationMethod());
        confirmInput = new EditText(context);

        LinearLayout inputLayout = new LinearLayout(context);
        // Both inputs share these layout parameters, including the 10-pixel left and right
        // margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        lp.setMargins(10,0,10,0);
        inputLayout.addView(passwordInput, lp);

        // Vertical orientation is set only when two fields are stacked. A single field sits alone
        // in the default horizontal layout.
        if (confirmRequired) {
            inputLayout.setOrientation(LinearLayout.VERTICAL);
            inputLayout.addView(confirmInput, lp);
            passwordInput.setTransformationMethod(new PasswordTransformationMethod());
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordInput.setHint(R.string.hint_enter_password);
            confirmInput.setTransformationMethod(new PasswordTransformationMethod());
            confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmInput.setHint(R.string.hint_enter_password_repeat);
        }

        setView(inputLayout);
        setPositiveButton(android.R.string.ok, new PasswordConfirmListener(this, confirmRequired));
        setNeutralButton(android.R.string.cancel, new CancelClickListener(this));
    }

    public final void setPasswordMode() {
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setHint(R.string.hint_enter_password);
    }

    public final void setHint(int resId) {
        passwordInput.setHint(resId);
    }

    /**
     * Also shows the value in the input. Pressing OK later replaces password with whatever the
     * input then holds.
     */
    public final void setPassword(String password) {
        this.password = password;
        passwordInput.setText(this.password);
    }

}
