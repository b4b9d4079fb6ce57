/*
 * Uploads a new avatar from the main user-center screen. It builds the request body from the
 * activity, encrypts it with DesCipher under the CP secret, and posts it with the image bytes
 * through PhotoUploader. It follows the same steps as UploadDetailTask, but its JSON comes from
 * UserCenterMainActivity.buildRequestBody. Failures are logged under the UserCenterMainActivity
 * tag and not reported further.
 */
package com.priravan.usercenter.sdk;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.network.PhotoUploader;

/**
 * 上传用户头像任务
 */
class UploadHeaderTask implements Runnable {

    final UserCenterMainActivity activity;
    private final ByteArrayOutputStream stream;

    UploadHeaderTask(UserCenterMainActivity activity, ByteArrayOutputStream stream) {
        this.activity = activity;
        this.stream = stream;
    }

    @Override
    public void run() {
        String json = activity.buildRequestBody();
        Logger.error("UserCenterMainActivity", "json = " + json);
        Map<String, ByteArrayOutputStream> uploadFiles = new HashMap<String, ByteArrayOutputStream>();
        Map<String, String> params = new HashMap<String, String>();
        // Only the encrypted JSON is placed in params, and phototype is fixed at "0" for this
        // upload.
        params.put("reqJson", DesCipher.encryptString(json, AnzhiUserCenter.getInstance().getCPInfo().getSecret()));
        params.put("phototype", "0");
        // Both file parts point at one stream, so "header" and "headersrc" receive the same image
        // bytes.
        uploadFiles.put("header", stream);
        uploadFiles.put("headersrc", stream);

        try {
            PhotoUploader.uploadPhoto(params, uploadFiles);
        } catch (Exception e) {
            Logger.error("UserCenterMainActivity", e);
        }
    }
}
