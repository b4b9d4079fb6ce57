/*
 * Lists the gift records the user has claimed. setRecords supplies the records before the adapter
 * is attached, and getView binds name, description and formatted gift key into a recycled row
 * whose views are cached in a GiftRecordViewHolder. Each row's copy button gets a
 * GiftKeyCopyClickListener for its position.
 */
package com.priravan.usercenter.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.priravan.usercenter.sdk.item.ObtainGiftbagInfo;

import java.util.List;

class GiftRecordAdapter
        extends BaseAdapter
{
    final GiftbagRecordActivity activity;
    /**
     * Null until setRecords is called, and getCount reads its size. The adapter must therefore be
     * attached only after records are set, as GiftRecordLoadTask does.
     */
    List<ObtainGiftbagInfo> records;
    Context context;
    /**
     * The last record whose key was copied, set by GiftKeyCopyClickListener.
     */
    ObtainGiftbagInfo selected;
    
    public GiftRecordAdapter(GiftbagRecordActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }
    
    public void setRecords(List<ObtainGiftbagInfo> records)
    {
        this.records = records;
    }
    
    public List<ObtainGiftbagInfo> getRecords()
    {
        return records;
    }
    
    @Override
    public int getCount()
    {
        return records.size();
    }
    
    @Override
    public ObtainGiftbagInfo getItem(int position)
    {
        return records.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GiftRecordViewHolder holder = null;
        // Views are looked up by name only when a row is first inflated. Recycled rows reuse the
        // holder stored as their tag.
        if (convertView == null)
        {
            convertView = View.inflate(context,
                    activity.getLayoutId("anzhi_gift_record_item"),
                    null);
            holder = new GiftRecordViewHolder(this);
            holder.nameView = (TextView) activity.findViewByName(convertView,
                    "tv_name");
            holder.descView = (TextView) activity.findViewByName(convertView,
                    "tv_desc");
            holder.keyView = (TextView) activity.findViewByName(convertView,
                    "tv_gift_key");
            holder.copyButton = (Button) activity.findViewByName(convertView,
                    "bt_gift_copy");
            convertView.setTag(holder);
        }
        else if (convertView.getTag() instanceof GiftRecordViewHolder)
        {
            holder = (GiftRecordViewHolder) convertView.getTag();
        }
        
        holder.nameView.setText(records.get(position).getGiftName());
        holder.descView.setText(records.get(position).getGiftDesc());
        // The key is formatted through the anzhi_gift_key string resource, with the key as its
        // argument.
        holder.keyView.setText(activity.getString(
                "anzhi_gift_key", records.get(position).getGiftKey()));
        
        // A new listener on each bind keeps the copy target matched to the row's current position.
        holder.copyButton.setOnClickListener(new GiftKeyCopyClickListener(
                this, position));
        
        return convertView;
    }
}
