/*
 * Dispatches controller messages by what code on uiHandler's thread. Code 1 applies a RemindMrg to
 * the singleton's menu badges, 2 passes a menu action index to a new FloatIconHandler, 3 starts
 * login, and 7 dismisses the popup if one exists.
 */
package com.priravan.usercenter.sdk;

import android.os.Handler;
import android.os.Message;

import com.priravan.usercenter.sdk.item.RemindMrg;

class FloatMessageHandler extends Handler {
    final FloatWindowController controller;

    FloatMessageHandler(FloatWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        RemindMrg mrg;
        switch (msg.what) {
            case 1:
                mrg = (RemindMrg) msg.obj;
                FloatWindowController.getInstance().updateRemindState(mrg.isUnread(), mrg.getItem());
                break;
            case 2:
                // obj is the Integer boxed by sendMessage; an unknown menu key arrives here as -1.
                new FloatIconHandler(this.controller.context).handleAction(((Integer) msg.obj).intValue());
                break;
            case 3:
                AnzhiUserCenter.getInstance().login(this.controller.context, true);
                break;
            case 7:
                if (this.controller.popupWindow != null) {
                    this.controller.popupWindow.dismiss();
                    break;
                }
        }
        super.handleMessage(msg);
    }
}
