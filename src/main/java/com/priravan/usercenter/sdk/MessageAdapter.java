/*
 * List adapter for system messages. Each row shows the message text trimmed to two lines, its
 * start date as yyyy-MM-dd, an expand arrow and a new-message marker. Layouts and child views are
 * looked up by name through the owning AnzhiMessageActivity. Each row's arrow is stored in the
 * activity's tipViews so that the activity can change it later.
 */
package com.priravan.usercenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.MsgInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息adapter
 */
class MessageAdapter extends BaseAdapter {

    Context context;

    /**
     * Raw list whose elements are cast to MsgInfo on every access.
     */
    List items;
    final AnzhiMessageActivity activity;

    @SuppressWarnings("rawtypes")
    public MessageAdapter(AnzhiMessageActivity activity, List items, Context context) {
        this.activity = activity;
        this.items = items;
        this.context = context;
    }

    public int getCount() {
        int count = -1;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    public List getItems() {
        return items;
    }

    public MsgInfo getItem(int position) {
        return (MsgInfo) items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but their child views are looked up again by name on every
        // call.
        if (convertView == null) {
            convertView = View.inflate(context, activity.getLayoutId("anzhi_message_item"), null);
        }
        ImageView ivNewMsgTip = (ImageView) activity.findViewByName(convertView, "iv_new_msg_tip");
        TextView tvMsgContent = (TextView) activity.findViewByName(convertView, "tv_msg_content");
        // tipViews is indexed by list position, so it needs at least as many slots as there are
        // items; each slot holds the arrow view currently bound to that position.
        activity.tipViews[position] = (ImageView) activity.findViewByName(convertView, "tv_show_more");
        TextView tvMsgDate = (TextView) activity.findViewByName(convertView, "tv_msg_date");
        tvMsgContent.setText(((MsgInfo) items.get(position)).getContent());
        // Two lines with an ending ellipsis keep rows the same height whatever the message length.
        tvMsgContent.setLines(2);
        tvMsgContent.setEllipsize(TextUtils.TruncateAt.END);
        activity.tipViews[position].setBackgroundResource(activity.getResourceId("drawable","anzhi_msg_down"));
        tvMsgDate.setText(formatDate(((MsgInfo) items.get(position)).getBeginTime()));
        // Flag "1" marks an unread message and any other value gets the read-state drawable;
        // equals is called on the flag, so a null flag throws.
        if (((MsgInfo) items.get(position)).getMsgflag().equals("1")) {
            ivNewMsgTip.setVisibility(View.VISIBLE);
            ivNewMsgTip.setBackgroundResource(activity.getResourceId("drawable","anzhi_new_msg_tip"));
        } else {
            ivNewMsgTip.setBackgroundResource(activity.getResourceId("drawable","anzhi_new_msg_tiped"));
        }

        return convertView;
    }
    
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String timeStamp) {
	    // The stamp is parsed as epoch milliseconds, and a non-numeric string throws
	    // NumberFormatException. For example, "86400000" is one day and formats as 1970-01-02 in
	    // UTC.
	    long millis = Long.valueOf(timeStamp);
	    Date date = new Date(millis);
	    // SimpleDateFormat uses the device's default time zone, so the shown date can differ by a
	    // day near midnight UTC.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    return sdf.format(date);
    }
}
