/*
 * The flow runs through three steps. onPreExecute shows a progress dialog on the main thread.
 * doInBackground delegates to requestGift on a worker thread. onPostExecute casts the String
 * result and passes it to showGiftResult, which packs it with the badge visibility and the list
 * position into a Bundle for the detail activity.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.priravan.usercenter.sdk.item.GameGiftBag;
import com.priravan.usercenter.sdk.protocol.GiftBagDetailProtocol;

/**
 * Fetches a gift's details off the main thread and, on a non-null result, opens
 * GiftBagDetailActivity. setGift must be called before execute, because requestGift reads the
 * gift's id.
 */
@SuppressLint("NewApi")
class GiftBagDetailOpenTask extends AsyncTask {
    private GameGiftBag gift;
    private int position;
    final GameGiftActivity activity;

    @Override
    protected Object doInBackground(Object... params) {
        return requestGift((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showGiftResult((String) result);
    }
    
    GiftBagDetailOpenTask(GameGiftActivity activity) {
        this.activity = activity;
    }
    
    
    public void setGift(GameGiftBag gift) {
        this.gift = gift;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected String requestGift(Void... params){
        GiftBagDetailProtocol protocol = new GiftBagDetailProtocol(activity,gift.getGiftId());
        // The value from send is ignored; only getData decides the outcome, and null data means
        // the detail screen is not opened.
        protocol.send();
        return protocol.getData();
    }
    
    protected void showGiftResult(String result){
        // Dismissed before the null check, so the dialog closes whether or not the detail screen
        // opens.
        activity.dismissProgress();
        // A null result only dismisses the progress dialog; no message is shown.
        if(result != null) {
            Bundle bundle=new Bundle();
            bundle.putString("residuenumtoday", result);
            // Passes the badge's View visibility constant (VISIBLE, INVISIBLE or GONE), not a
            // boolean.
            bundle.putInt("IsnewGift", activity.newGiftBadge.getVisibility());
            // Is 0 unless setPosition was called before the task finished.
            bundle.putInt("position",getPosition());
            Intent intent=new Intent(activity,GiftBagDetailActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent); 
        }
        // Delegates to the base onPostExecute, which does nothing by default, after the detail
        // activity has been started.
        super.onPostExecute(result);
        
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground. showGiftResult dismisses the dialog.
        activity.showProgressDialogNoFullScreen(); 
    }
}
