package com.valrivio.fotostop;

import android.view.View;

/**
 * Sends message 5 to the handler of the {@link ActivityControllerLayout} widget.
 */
final class MessageSendClickListener implements View.OnClickListener
{
    /**
     * Sends the message to the layout's handler.
     * @param layout
     */
    MessageSendClickListener(ActivityControllerLayout layout)
    {
        this.layout = layout;
    }

    public final void onClick(final View v)
    {
        // Message 5 asks the viewer or picker handler to open the go-to dialog.
        layout.callbackHandler.sendEmptyMessage(5);
    }

    /**
     * Layout whose handler receives the message.
     */
    private ActivityControllerLayout layout;
}
