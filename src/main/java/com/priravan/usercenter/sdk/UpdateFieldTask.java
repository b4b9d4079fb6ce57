/*
 * Sends one changed profile field to the server through UpdateUserInfoProtocol, where type is the
 * field code and value its text. The listeners in this package use 1 for gender ("1" or "2"), 2
 * for the "|"-separated address and 3 for the birthday. The send result is ignored.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.UpdateUserInfoProtocol;

/**
 * 上传用户信息的任务
 */
class UpdateFieldTask implements Runnable {

    final UserDetailActivity activity;
    private final String value;
    private final int type;
    
    UpdateFieldTask(UserDetailActivity activity, int type, String value) {
        this.activity = activity;
        this.type = type;
        this.value = value;
    }
    
    @Override
    public void run() {
        UpdateUserInfoProtocol protocol = new UpdateUserInfoProtocol(activity, AnzhiUserCenter.getInstance().getCPInfo(), type, value);
        protocol.send();
    }

}
