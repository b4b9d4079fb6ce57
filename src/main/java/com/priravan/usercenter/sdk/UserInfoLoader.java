/*
 * Refreshes the main screen. On HTTP 200 from RefreshUserInfoProtocol it posts the activity's
 * userInfo as message 0, and it downloads and posts the avatar as message 1 only when
 * refreshOnResume is set.
 */
package com.priravan.usercenter.sdk;

import android.graphics.Bitmap;

import java.net.HttpURLConnection;

import com.priravan.usercenter.sdk.network.HttpEngine;
import com.priravan.usercenter.sdk.protocol.RefreshUserInfoProtocol;

/**
 * 更新用户信息任务
 */
class UserInfoLoader implements Runnable {

    final UserCenterMainActivity activity;

    UserInfoLoader(UserCenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RefreshUserInfoProtocol protocol = new RefreshUserInfoProtocol(activity, AnzhiUserCenter.getInstance().getCPInfo());
        if (HttpURLConnection.HTTP_OK == protocol.send()) {
            // Unlike UserDetailLoader, this posts activity.userInfo as it stands; it is not
            // re-read from AnzhiUserCenter here.
            activity.sendMessage(0,activity.userInfo);
            if (activity.refreshOnResume) {
                Bitmap bitmap = HttpEngine.getInstance(activity).downloadImage(activity.userInfo.getImage());
                if (bitmap != null) {
                    activity.sendMessage(1,bitmap);
                }
                // The flag is cleared even when the download returns null, so later refreshes skip
                // the image until refreshOnResume is set again.
                activity.refreshOnResume = false;
            }
        }
    }
}
