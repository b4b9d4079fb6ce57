/*
 * Same final address step as ProfileSelectListener, but the items are a plain String[] of names:
 * the choice is appended after a "|", shown without separators, and sent as field 2.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

/**
 * 对话框选项点击监听，把选中项追加到地址
 */
class SelectionAppendListener implements DialogInterface.OnClickListener{

    private final String[] items;
    private final StringBuilder builder;
    final UserDetailActivity activity;

    SelectionAppendListener(UserDetailActivity activity,StringBuilder builder, String[] items) {
        this.activity = activity;
        this.builder = builder;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With builder "P|C" and item "Z", the value becomes "P|C|Z" and is displayed as "PCZ".
        // The builder is changed in place, so each click adds another segment.
        builder.append("|");
        builder.append(items[which]);
        activity.addressText.setText(builder.toString().replace("|",""));
        activity.updateField(2, builder.toString());
    }

}
