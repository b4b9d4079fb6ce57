/*
 * Loads the detail screen's data. On status 200 from the user-info query, it takes the user info
 * held by AnzhiUserCenter and posts it as message 0, then downloads the avatar and posts it as
 * message 1 when the download succeeds. Any other status posts nothing.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import com.priravan.usercenter.sdk.network.HttpEngine;
import com.priravan.usercenter.sdk.protocol.QueryUserInfoProtocol;

/**
 * 加载用户信息详情任务
 */
class UserDetailLoader implements Runnable {

    final UserDetailActivity activity;

    UserDetailLoader(UserDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        QueryUserInfoProtocol protocol = new QueryUserInfoProtocol(activity, AnzhiUserCenter.getInstance().getCPInfo());
        if (200 == protocol.send()) {
            // The user is read back from the AnzhiUserCenter singleton after the query, not from
            // the protocol.
            activity.userInfo = AnzhiUserCenter.getInstance().getUserInfo();
            activity.sendMessage(0,activity.userInfo);
            Bitmap bitmap = HttpEngine.getInstance(activity).downloadImage(activity.userInfo.getImage());
            if (bitmap != null) {
                activity.sendMessage(1,bitmap);
            }
        }
    }
}
