/*
 * Touch handler for the rating star. A press shows the pressed-star image, and a release notifies
 * the layout's star listener.
 */
package com.valrivio.fotostop;

import android.view.MotionEvent;
import android.view.View;

final class RatingTouchListener implements View.OnTouchListener {

    private ActivityControllerLayout layout;

    RatingTouchListener(ActivityControllerLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motion) {
        boolean handled = false;
        // Consuming DOWN lets the view receive the rest of the gesture, including the UP that
        // triggers the listener.
        if (motion.getAction() == MotionEvent.ACTION_DOWN) {
            // DOWN shows the pressed star. UP calls onDone only when a star listener is set.
            layout.starControl.setImageResource(R.drawable.btn_rating_star_off_pressed);
            handled = true;
        } else if (motion.getAction() == MotionEvent.ACTION_UP) {
            if (layout.starListener != null) {
                layout.starListener.onDone();
            }
            handled = true;
        }
        // Actions other than DOWN and UP, such as MOVE, return false and are left unhandled.
        return handled;
    }
}
