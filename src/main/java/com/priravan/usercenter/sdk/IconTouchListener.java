/*
 * Swaps a menu item's image to a pressed drawable on down and move and to a released one on up,
 * looking up both by name through the controller.
 */
package com.priravan.usercenter.sdk;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class IconTouchListener implements View.OnTouchListener {
    private final ImageView icon;
    final FloatWindowController controller;

    IconTouchListener(FloatWindowController controller, ImageView imageView) {
        this.controller = controller;
        this.icon = imageView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                icon.setImageResource(this.controller.getDrawableId("anzhi_float_pssed"));
                break;
            case MotionEvent.ACTION_UP:
                icon.setImageResource(this.controller.getDrawableId("anzhi_float_passing"));
                break;
            case MotionEvent.ACTION_MOVE:
                icon.setImageResource(this.controller.getDrawableId("anzhi_float_pssed"));
                break;
            default:
                break;
        }
        // Returning false leaves the event to the view, so the item's click listener still fires
        // after ACTION_UP.
        return false;
    }
}
