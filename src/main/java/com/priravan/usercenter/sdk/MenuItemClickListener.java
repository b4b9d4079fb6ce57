/*
 * Closes the popup when a menu item is clicked, then posts message 2 with the item's action index
 * if a user is logged in, or message 3 to start login.
 */
package com.priravan.usercenter.sdk;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {
    private final String type;
    final FloatWindowController controller;

    MenuItemClickListener(FloatWindowController controller, String type) {
        this.controller = controller;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        this.controller.popupWindow.dismiss();
        if (AnzhiUserCenter.islogin) {
            this.controller.sendMessage(2, this.controller.typeToIndex(this.type));
        } else {
            this.controller.sendEmptyMessage(3);
        }
    }
}
