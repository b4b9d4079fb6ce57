package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.inter.OnReferDateCallback;
import com.priravan.usercenter.sdk.item.RemindMrg;

class RemindCallback implements OnReferDateCallback {
    final FloatWindowController controller;

    RemindCallback(FloatWindowController controller) {
        this.controller = controller;
    }

    /**
     * arg becomes the message code, so 1 updates the menu's reminder state.
     */
    public void onRemind(RemindMrg mrg, int arg) {
        controller.uiHandler.obtainMessage(arg, mrg).sendToTarget();
    }
}
