/*
 * Backs the gift list. bags holds every page loaded so far, appended by addBags, and getView binds
 * one GameGiftBag to a recycled row. A row shows name, end time and description, a claim button
 * only for the claimable state, and an icon fetched through AsyncImageLoader. The icon view is
 * tagged with its URL so GiftIconCallback can find it later, and the button starts a
 * GiftClaimClickListener for that position.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.GameGiftBag;
import com.priravan.usercenter.sdk.util.AsyncImageLoader;
import com.priravan.usercenter.sdk.util.ImageCallback;
import com.priravan.usercenter.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

class GiftBagAdapter
        extends BaseAdapter
{
    final GameGiftActivity activity;
    Context context;
    /**
     * Grows only through addBags. Positions passed to getView, getItem and the claim listeners
     * index into this list.
     */
    List<GameGiftBag> bags;
    AsyncImageLoader imageLoader;
    /**
     * Drawable id looked up by name once, then shown whenever an icon is not yet available.
     */
    int defaultIconId;
    
    public GiftBagAdapter(GameGiftActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
        this.bags = new ArrayList<GameGiftBag>();
        imageLoader = new AsyncImageLoader();
        defaultIconId = activity.getResourceId("drawable",
                "gift_icon_default");
    }
    
    @Override
    public int getCount()
    {
        return bags.size();
    }
    
    @Override
    public GameGiftBag getItem(int position)
    {
        return bags.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GiftBagViewHolder holder = null;
        // Child views are looked up by name only when a row is first inflated. The holder is
        // stored as the row's tag, so recycled rows skip the lookups.
        if (convertView == null)
        {
            convertView = View.inflate(context,
                    activity.getLayoutId("anzhi_game_gift_item"),
                    null);
            holder = new GiftBagViewHolder(this);
            holder.iconView = (ImageView) activity.findViewByName(convertView,
                    "iv_header");
            holder.nameView = (TextView) activity.findViewByName(convertView,
                    "tv_name");
            holder.timeView = (TextView) activity.findViewByName(convertView,
                    "tv_time");
            holder.descView = (TextView) activity.findViewByName(convertView,
                    "tv_desc");
            holder.statusView = (TextView) activity.findViewByName(convertView,
                    "tv_gift_status");
            holder.claimButton = (Button) activity.findViewByName(convertView,
                    "bt_gift_status");
            convertView.setTag(holder);
        }
        else if (convertView.getTag() instanceof GiftBagViewHolder)
        {
            holder = (GiftBagViewHolder) convertView.getTag();
        }
        GameGiftBag item = bags.get(position);
        String picUrl = item.getIconUrl();
        Logger.info("GameGiftActivity", picUrl);
        String status = item.getGiftState();
        // Tagging the ImageView with the URL lets the async callback find this view later. If the
        // row is recycled for another bag the tag changes, so a late image for the old URL no
        // longer matches it.
        holder.iconView.setTag(picUrl);
        holder.nameView.setText(item.getActivityName());
        holder.timeView.setText(activity.getString("anzhi_gift_end_time",
                item.getEndTime()));
        holder.descView.setText(item.getDesc());
        // Only the exact claimable label shows the button, with that label as its text. Any other
        // state, such as the claimed label set after success, appears as plain status text.
        if (status.equals("立即领取"))
        {
            holder.statusView.setVisibility(View.GONE);
            holder.claimButton.setVisibility(View.VISIBLE);
            holder.claimButton.setText(status);
        }
        else
        {
            holder.claimButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(status);
        }
        
        // 加载图标
        ImageCallback imgCallback = new GiftIconCallback(this);
        // A non-null drawable is shown at once. On null the default icon is shown, and
        // GiftIconCallback replaces it if the image arrives while the tag still matches.
        Drawable icon = imageLoader.loadDrawable(picUrl, imgCallback);
        if (icon != null)
        {
            holder.iconView.setImageDrawable(icon);
        }
        else
        {
            holder.iconView.setImageResource(defaultIconId);
        }
        
        // A fresh listener is set on every bind, so a recycled button always claims the bag at
        // this row's current position.
        holder.claimButton.setOnClickListener(new GiftClaimClickListener(
                this, position));
        
        return convertView;
    }
    
    public void addBags(List<GameGiftBag> addList)
    {
        bags.addAll(addList);
        Logger.error("GameGiftActivity", "bags sizes" + bags.size());
    }
}
