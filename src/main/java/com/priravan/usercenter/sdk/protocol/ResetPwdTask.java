/*
 * Runnable queued after a successful reset. It clears the fake password stored for the protocol's
 * login name, which is read at the moment the task runs.
 */
package com.priravan.usercenter.sdk.protocol;

import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.database.LocalUserStore;

class ResetPwdTask implements Runnable {
    final ResetPwdNotLoginProtocol protocol;

    ResetPwdTask(ResetPwdNotLoginProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void run() {
        Logger.debug("ResetPwdProtocol", "清空用户伪密码");
        LocalUserStore.getInstance().clearFakePassword(protocol.loginName);
    }
}
