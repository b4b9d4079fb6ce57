/*
 * Loads the current user's saved gift claims. onPreExecute shows a progress dialog, and
 * doInBackground reads GiftBagManager by uid on a worker thread. onPostExecute then dismisses the
 * progress and either attaches the adapter with the records or shows the empty layout.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

import com.priravan.usercenter.sdk.database.GiftBagManager;
import com.priravan.usercenter.sdk.item.ObtainGiftbagInfo;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.List;

@SuppressLint("NewApi")
class GiftRecordLoadTask
        extends AsyncTask<Void, Void, List<ObtainGiftbagInfo>>
{
    final GiftbagRecordActivity activity;
    
    GiftRecordLoadTask(GiftbagRecordActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    protected List<ObtainGiftbagInfo> doInBackground(Void... params)
    {
        return loadRecords(params);
    }
    
    protected List<ObtainGiftbagInfo> loadRecords(Void... params)
    {
        Logger.error("LoadGiftBagRecordtask", "-----------");
        String uid = AnzhiUserCenter.getInstance().getUserInfo().getUid();
        return GiftBagManager.getInstance(activity).getGiftBags(uid);
    }
    
    @Override
    protected void onPostExecute(List<ObtainGiftbagInfo> result)
    {
        showRecords(result);
    }
    
    protected void showRecords(List<ObtainGiftbagInfo> result)
    {
        activity.dismissProgress();
        // Records are set before setAdapter, so getCount never sees a null list. A null or empty
        // result leaves the list without an adapter and shows emptyLayout instead.
        if (result != null && result.size() > 0)
        {
            Logger.error("LoadGiftBagRecordtask", "初始化数据");
            activity.giftAdapter.setRecords(result);
            activity.giftListView.setAdapter(activity.giftAdapter);
        }
        else
        {
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
        super.onPostExecute(result);
    }
    
    @Override
    protected void onPreExecute()
    {
        activity.showProgressDialogNoFullScreen();
    }
}
