/*
 * Claims a gift on a worker thread. run sends a GetGiftBagProtocol built from the stored gift id
 * and type, then passes the returned code as the message what, with the protocol's data as
 * payload, to GiftBagDetailActivity.sendMessage. Call setType and setGiftId before run; until then
 * they are 0 and null.
 */
package com.priravan.usercenter.sdk;

import com.priravan.usercenter.sdk.protocol.GetGiftBagProtocol;

class GiftBagDetailClaimTask
        implements Runnable
{
    final GiftBagDetailActivity activity;
    private int type;
    private String giftId;
    
    GiftBagDetailClaimTask(GiftBagDetailActivity activity)
    {
        this.activity = activity;
    }
    
    public void setType(int type)
    {
        this.type = type;
    }
    
    public void setGiftId(String giftId)
    {
        this.giftId = giftId;
    }
    
    @Override
    public void run()
    {
        GetGiftBagProtocol protocol = new GetGiftBagProtocol(activity, giftId,
                type);
        int code = protocol.send();
        activity.sendMessage(code, protocol.getData());
    }
}
