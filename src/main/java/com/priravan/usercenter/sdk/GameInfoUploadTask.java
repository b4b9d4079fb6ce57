/*
 * Runnable that builds an UploadGameInfoProtocol from the context, the user center's cpInfo and
 * the given game info, and then sends it; the send result is ignored.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;

import com.priravan.usercenter.sdk.item.UserGameInfo;
import com.priravan.usercenter.sdk.protocol.UploadGameInfoProtocol;

/**
 * 游戏信息上传
 */
class GameInfoUploadTask implements Runnable {

    final AnzhiUserCenter userCenter;
    private final Context context;
    private final UserGameInfo info;

    GameInfoUploadTask(AnzhiUserCenter userCenter, Context context, UserGameInfo info) {
        this.userCenter = userCenter;
        this.context = context;
        this.info = info;
    }

    @Override
    public void run() {
        // userCenter.cpInfo is read when run executes, not when the task is built.
        UploadGameInfoProtocol protocol = new UploadGameInfoProtocol(context, userCenter.cpInfo, info);
        protocol.send();
    }
}
