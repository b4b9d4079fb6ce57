package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.inter.OnReferDateCallback;
import com.priravan.usercenter.sdk.item.RemindMrg;

class RemindCallback implements OnReferDateCallback {
    final FloatWindowController controller;

    RemindCallback(FloatWindowController controller) {
        this.controller = controller;
    }

    /**
     * what becomes the message code, so 1 updates the menu's reminder state.
     */
    public void onRemind(RemindMrg mrg, int what) {
        controller.uiHandler.obtainMessage(what, mrg).sendToTarget();
    }
}
