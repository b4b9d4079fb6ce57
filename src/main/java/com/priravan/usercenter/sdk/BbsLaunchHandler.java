/*
 * Handler that opens AnzhiGameBbsActivity from the controller's context when it receives message
 * code 0; every other code is ignored.
 */
package com.priravan.usercenter.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class BbsLaunchHandler extends Handler {
    final FloatWindowController controller;

    BbsLaunchHandler(FloatWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // When attach has set the context, it is the host Activity, so no new-task flag is
                // needed to start the activity.
                Intent intent = new Intent(BbsLaunchHandler.this.controller.context, AnzhiGameBbsActivity.class);
                BbsLaunchHandler.this.controller.context.startActivity(intent);
            default:
        }
    }
}
