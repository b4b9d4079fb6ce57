/*
 * A timer task that asks the server whether gift bags have appeared since the last request time
 * stored under prefKey, and raises a gift reminder when the count is non-zero. The stored time is
 * moved forward by the controller's giftInterval before the request, so each run asks about a
 * later window.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.item.RemindMrg;
import com.priravan.usercenter.sdk.protocol.RefreshGiftbagNumProtocol;

import java.util.TimerTask;

class GiftRemindTask extends TimerTask {
    private final String prefKey;
    final FloatIconControl controller;

    GiftRemindTask(FloatIconControl controller, String prefKey) {
        this.controller = controller;
        this.prefKey = prefKey;
    }

    @Override
    public void run() {
        // With no stored value, the first run uses the current time.
        long lastRequestTime = controller.prefs.getLong(this.prefKey, System.currentTimeMillis());
        Logger.error("FloaticonControl", "上一次请求时间：" + lastRequestTime);
        controller.prefs.edit().putLong(this.prefKey, lastRequestTime + controller.giftInterval).commit();
        RefreshGiftbagNumProtocol protocol = new RefreshGiftbagNumProtocol(this.controller.context, String.valueOf(lastRequestTime));
        // protocol.getData must be a numeric string for Integer.valueOf; the reminder is sent with
        // what 1, the code for a badge update.
        if (protocol.send() == 200 && Integer.valueOf(protocol.getData()).intValue() != 0 && AnzhiUserCenter.getInstance().getOnreferdate() != null) {
            AnzhiUserCenter.getInstance().getOnreferdate().onRemind(new RemindMrg("gift", true), 1);
        }
    }
}
