package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.LogoutProtocol;

/**
 * 向服务器请求事件
 */
class ServerRequestTask implements Runnable {

    final AnzhiUserCenter activity;
    private final String value;

    ServerRequestTask(AnzhiUserCenter activity, String value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        LogoutProtocol protocol = new LogoutProtocol(activity.context, activity.cpInfo, value);
        protocol.send();
    }
}
