/*
 * Handles a province choice in the address picker. It appends the chosen name to the shared
 * address builder, looks up that province's cities in RegionDatabase, and opens the next step on
 * the activity: a city picker, a zone list, or the end of the address.
 */
package com.priravan.usercenter.sdk;

import android.content.DialogInterface;

import com.priravan.usercenter.sdk.database.RegionDatabase;

/**
 * 地址选择的监听回调
 */
class CascadeSelectListener implements DialogInterface.OnClickListener {


    final UserDetailActivity activity;
    /**
     * Each row holds a display name at index 0 and a numeric region id at index 1.
     */
    private final String[][] items;
    private final RegionDatabase dataSource;
    private final StringBuilder builder;

    CascadeSelectListener(UserDetailActivity activity, StringBuilder builder, String items[][], RegionDatabase dataSource) {
        this.activity = activity;
        this.builder = builder;
        this.items = items;
        this.dataSource = dataSource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The first segment is appended without a "|" separator; the later selection listeners
        // prefix theirs with one.
        builder.append(items[which][0]);

        // parseInt throws NumberFormatException if the id column is not a plain integer.
        int id = Integer.parseInt(items[which][1]);
        // 显示城市
        String[][] cityStrings = dataSource.getCities(id);
        if (cityStrings != null && cityStrings.length > 1) { // 有多个市级
            activity.showAddressOptions(builder, dataSource, cityStrings);
        } else if (cityStrings == null) { // 没有市级，地址到省为止
            activity.showOptions(builder, null);
        } else { // 市级只有一个项目，直接显示地区
            // With a single city, its picker is skipped and its id is used straight away to fetch
            // zones; the city name itself is not appended here.
            id = Integer.parseInt(cityStrings[0][1]);
            String[] zoneStrings = dataSource.getZones(id);
            activity.showOptions(builder, zoneStrings);

        }
    }
}
