/*
 * Uploads a profile photo from the detail screen. It builds the request JSON from the activity,
 * encrypts it with DesCipher under the CP secret, and posts it with the image bytes through
 * PhotoUploader. Errors are logged and otherwise dropped, so the caller gets no result.
 */
package com.priravan.usercenter.sdk;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.network.PhotoUploader;

/**
 * 上传用户头像
 */
class UploadDetailTask implements Runnable {

    private final ByteArrayOutputStream stream;
    final UserDetailActivity activity;

    UploadDetailTask(UserDetailActivity activity, ByteArrayOutputStream stream) {
        this.activity = activity;
        this.stream = stream;
    }

    @Override
    public void run() {
        String json = activity.buildRequestJson();
        Logger.error("UserDetailActivity", "json = " + json);
        Map<String, ByteArrayOutputStream> uploadFiles = new HashMap<String, ByteArrayOutputStream>();
        Map<String, String> params = new HashMap<String, String>();
        // Only the encrypted form of the JSON goes into params, under reqJson; the secret comes
        // from the CP info current at run time.
        params.put("reqJson", DesCipher.encryptString(json, AnzhiUserCenter.getInstance().getCPInfo().getSecret()));
        params.put("phototype", "0");
        // The same stream is sent under both "header" and "headersrc", so both parts carry
        // identical bytes.
        uploadFiles.put("header", stream);
        uploadFiles.put("headersrc", stream);
        try {
            PhotoUploader.uploadPhoto(params, uploadFiles);
        } catch (Exception e) {
            Logger.error("", e);
        }
    }
}
