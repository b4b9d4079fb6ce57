package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 头像对话框的"相册"按钮：选一张图片，请求码 1 回到 onActivityResult 去裁剪
 */
class OpenPicListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    OpenPicListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
    }
}
