/*
 * Claims one gift bag over the network. doInBackground sends GetGiftBagProtocol with the type and
 * gift id from params, and onPostExecute handles the returned array on the UI thread, where
 * element 0 selects failure, success or retry. A retry posts GiftClaimRetryTask, which starts a
 * new task for the same bag and button. For that reason the retry countdown lives in the
 * activity's remainingRequests rather than in any one task.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.PopupWindow;

import com.priravan.usercenter.sdk.item.GameGiftBag;
import com.priravan.usercenter.sdk.protocol.GetGiftBagProtocol;
import com.priravan.usercenter.sdk.util.Logger;

@SuppressLint("NewApi")
class GiftClaimTask
        extends AsyncTask<String, Void, String[]>
{
    final GameGiftActivity activity;
    GameGiftBag giftBag;
    Button button;
    
    public GiftClaimTask(GameGiftActivity activity, GameGiftBag giftBag, Button button)
    {
        this.activity = activity;
        this.giftBag = giftBag;
        this.button = button;
    }
    
    @Override
    protected String[] doInBackground(String... params)
    {
        return requestGift(params);
    }
    
    protected String[] requestGift(String... params)
    {
        // params[0] must be a decimal type string and params[1] the gift id. A non-numeric type
        // throws on the worker thread.
        int type = Integer.valueOf(params[0]).intValue();
        String giftId = params[1];
        GetGiftBagProtocol protocol = new GetGiftBagProtocol(activity, giftId, type);
        protocol.send();
        return protocol.getData();
    }
    
    @Override
    protected void onPostExecute(String[] result)
    {
        handleResult(result);
    }
    
    //type 0获取礼包失败 1获取礼包成功
    @SuppressLint("NewApi")
    protected void handleResult(String[] result)
    {
        super.onPostExecute(result);
        // A null or empty result, also reached when retries run out, restores the claimable label,
        // re-enables the button and shows the failure dialog.
        if (result == null || result.length <= 0)
        {
            button.setClickable(true);
            Logger.error("GameGiftActivity", "获取礼包失败----");
            giftBag.setGiftState("立即领取");
            activity.showObtainFailDialog(giftBag.getActivityName());
            return;
        }
        
        // Any non-empty result must hold at least two elements, because result[1] is read before
        // the switch. Types other than 0, 1 and 2 match no case and do nothing.
        int type = Integer.valueOf(result[0]);
        String msg = result[1];
        switch (type)
        {
            case 0:
                button.setClickable(true);
                Logger.error("GameGiftActivity", "获取礼包失败----");
                giftBag.setGiftState(msg);
                activity.showObtainFailDialog(giftBag.getActivityName());
                break;
            case 1:
                button.setClickable(true);
                Logger.error("GameGiftActivity", "获取礼包成功----");
                // Success updates the bag in place, so notifyDataSetChanged redraws its row as
                // claimed. The hint popup is dismissed by a task posted with a 3000 delay, and the
                // bag is saved locally on the thread pool.
                String giftKey = result[2];
                String obtainTime = result[3];
                giftBag.setGiftKey(giftKey);
                giftBag.setObtainTime(obtainTime);
                giftBag.setGiftState("已领取");
                activity.adapter.notifyDataSetChanged();
                PopupWindow popupWindow = activity.showObtainHint();
                activity.postDelayed(new GiftClaimPopupDismissTask(this,
                        popupWindow), 3000L);
                activity.cachedThreadPool.execute(new GiftCacheSaveTask(this));
                break;
            case 2:
                // 再次请求获取礼包接口
                Logger.error("GameGiftActivity", "再次请求获取礼包----");
                String next = result[3];
                String status = result[4];
                // Index 2 is the delay, index 3 the server count and index 4 a status flag. Status
                // 1 resets remainingRequests to the count, and any other status spends one.
                // Example: count 3 with status 1, then two status-0 replies, leaves 1, so one more
                // retry is posted.
                if (Integer.valueOf(status).intValue() == 1)
                {
                    activity.remainingRequests = Integer.valueOf(next);
                }
                else
                {
                    activity.remainingRequests = activity.remainingRequests - 1;
                }
                
                if (activity.remainingRequests > 0)
                {
                    String interval = result[2];
                    // The 500 default is kept when the interval fails to parse.
                    long delay = 500;
                    try
                    {
                        delay = Long.valueOf(interval);
                    }
                    catch (Exception e)
                    {
                        Logger.error("GameGiftActivity", e);
                    }
                    activity.postDelayed(new GiftClaimRetryTask(this), delay);
                }
                else
                {
                    // 重试次数用完：按领取失败处理，按钮可再次领取
                    handleResult(null);
                }
                break;
        }
    }
}
