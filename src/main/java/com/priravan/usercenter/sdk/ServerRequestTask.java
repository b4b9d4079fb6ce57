/*
 * Runnable that sends a logout request for the given session token, using the user center's
 * context and cpInfo as they are when run executes; the result is ignored.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.LogoutProtocol;

/**
 * 向服务器请求事件
 */
class ServerRequestTask implements Runnable {

    final AnzhiUserCenter userCenter;
    private final String sessionToken;

    ServerRequestTask(AnzhiUserCenter userCenter, String sessionToken) {
        this.userCenter = userCenter;
        this.sessionToken = sessionToken;
    }

    @Override
    public void run() {
        LogoutProtocol protocol = new LogoutProtocol(userCenter.context, userCenter.cpInfo, sessionToken);
        protocol.send();
    }
}
