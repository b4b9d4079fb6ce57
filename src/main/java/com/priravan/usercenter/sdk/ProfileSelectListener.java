/*
 * Handles the last step of address selection: appends the chosen name to the shared builder, shows
 * the address without separators, and sends it as field 2.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

/**
 * 地址最后一级选择的点击监听，选中后更新地址
 */
class ProfileSelectListener implements DialogInterface.OnClickListener{

    final UserDetailActivity activity;
    private final String items[][];
    /**
     * Shared with the earlier selection steps and changed in place, so each click adds a further
     * segment to the same address.
     */
    private final StringBuilder builder;

    ProfileSelectListener(UserDetailActivity activity, StringBuilder builder, String[][] items) {
        this.activity = activity;
        this.builder = builder;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Segments are kept apart by "|" in the stored value. For example, builder "P" plus item
        // "Z" becomes "P|Z", which is shown as "PZ" and sent as "P|Z".
        builder.append("|");
        builder.append(items[which][0]);
        activity.addressText.setText(builder.toString().replace("|",""));
        activity.updateField(2,builder.toString());
    }
}
