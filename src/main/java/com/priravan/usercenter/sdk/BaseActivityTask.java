package com.priravan.usercenter.sdk;

import android.os.AsyncTask;

import com.priravan.usercenter.sdk.util.Logger;

/**
 * 网络请求异步task
 */
class BaseActivityTask extends AsyncTask<Void, Void, Void> {

    private final BaseActivity activity2;
    final BaseActivity activity;

    BaseActivityTask(BaseActivity activity, BaseActivity activity2) {
        this.activity = activity;
        this.activity2 = activity2;
    }

    @Override
    protected void onPreExecute() {
        activity2.showProgressDialogNoFullScreen();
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
        activity2.dismissProgress();
        activity2.onPostExecute(activity.protocol.getStatusCode(), activity.protocol.getStatusText(), activity.protocol.getData());
    }
}
