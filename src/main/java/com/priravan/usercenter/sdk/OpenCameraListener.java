/*
 * Chooses the target file by activity type: a UserDetailActivity supplies getHeadFile, and any
 * other BaseActivity is cast to UserCenterMainActivity. Using this listener from a third activity
 * type throws ClassCastException.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像对话框的"拍照"按钮：相机把照片写入活动的头像文件，请求码 3 回到 onActivityResult 去裁剪
 */
class OpenCameraListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    OpenCameraListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = activity instanceof UserDetailActivity ? ((UserDetailActivity) activity).getHeadFile()
                : ((UserCenterMainActivity) activity).getHeaderFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to that file URI rather than
        // returning a thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, 3);
    }
}
