/*
 * Runnable executed on a pool thread after a password change succeeds. It clears the stored fake
 * password of the user whose login name the user center holds at the moment the task runs.
 */
package com.priravan.usercenter.sdk.protocol;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.database.LocalUserStore;

class ClearFakePasswordTask implements Runnable {
    final ModifyPasswordProtocol protocol;

    ClearFakePasswordTask(ModifyPasswordProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void run() {
        Logger.debug("ModifyPasswordProtocol", "清空用户伪密码");
        LocalUserStore.getInstance().clearFakePassword(AnzhiUserCenter.getInstance().getUserInfo().getLoginName());
    }
}
