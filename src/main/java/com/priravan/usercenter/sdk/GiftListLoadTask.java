/*
 * Fetches one page of gift bags starting at activity.loadedCount, sized by pageSize, and reports
 * back through activity messages. Before posting, every bag whose id matches a gid among the
 * current uid's saved claims is marked with the claimed label. Message 1 carries a non-empty page,
 * 2 means the first page came back empty, and 4 means a later page failed.
 */
package com.priravan.usercenter.sdk;

import android.widget.Toast;

import com.priravan.usercenter.sdk.database.GiftBagManager;
import com.priravan.usercenter.sdk.item.GameGiftBag;
import com.priravan.usercenter.sdk.item.ObtainGiftbagInfo;
import com.priravan.usercenter.sdk.protocol.GameGiftProtocol;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.List;

class GiftListLoadTask
        implements Runnable
{
    final GameGiftActivity activity;
    
    GiftListLoadTask(GameGiftActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        GameGiftProtocol protocol = new GameGiftProtocol(activity,
                activity.loadedCount, GameGiftActivity.pageSize);
        int code = protocol.send();
        // The static totalCount is overwritten on every page, whatever the response code.
        GameGiftActivity.totalCount = protocol.getTotal();
        Logger.error("GameGiftActivity", "dataSize" + GameGiftActivity.totalCount);
        List<GameGiftBag> data = protocol.getData();
        switch (code)
        {
            case 200:
                // A 200 with null data ends without any message, and so does an empty page after
                // the first.
                if (data == null)
                {
                    return;
                }
                
                if (data.size() > 0)
                {
                    String key = AnzhiUserCenter.getInstance().getUserInfo().getUid();
                    List<ObtainGiftbagInfo> list = GiftBagManager.getInstance(activity).getGiftBags(key);
                    for (GameGiftBag bean : data)
                    {
                        for (ObtainGiftbagInfo obtainInfo : list)
                        {
                            if (bean.getGiftId().equals(obtainInfo.getGid()))
                            {
                                bean.setGiftState("已领取");
                            }
                        }
                    }
                    activity.sendMessage(1, data);
                }
                else if (data.isEmpty() && activity.loadedCount == 0)
                {
                    activity.sendMessage(2);
                }
                break;
            case -1:
                // A failed first page has nothing to show, so the progress is dismissed and a
                // toast is shown here directly. Later failures go through message 4. Codes other
                // than 200 and -1 send nothing.
                if (activity.loadedCount == 0)
                {
                    activity.dismissProgress();
                    activity.showToast(activity.getString("anzhi_load_gift_fail"), Toast.LENGTH_SHORT);
                }
                else
                {
                    activity.sendMessage(4);
                }
                break;
        }
    }
}
