/*
 * Runs one network call in the background while a progress dialog is shown. onPreExecute opens the
 * dialog on resultActivity, doInBackground sends activity.protocol, and onPostExecute closes the
 * dialog and hands the protocol's status code, status text and data to resultActivity. The two
 * activities may differ, which lets one screen's protocol report its result to another screen.
 */
package com.priravan.usercenter.sdk;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * 网络请求异步task
 */
class BaseActivityTask extends AsyncTask<Void, Void, Void> {

    private final BaseActivity resultActivity;
    final BaseActivity activity;

    BaseActivityTask(BaseActivity activity, BaseActivity resultActivity) {
        this.activity = activity;
        this.resultActivity = resultActivity;
    }

    @Override
    protected void onPreExecute() {
        resultActivity.showProgressDialogNoFullScreen();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            activity.protocol.send();
        } catch (Exception e) {
            Logger.error("BaseActivity", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        resultActivity.dismissProgress();
        resultActivity.onPostExecute(activity.protocol.getStatusCode(), activity.protocol.getStatusText(), activity.protocol.getData());
    }
}
