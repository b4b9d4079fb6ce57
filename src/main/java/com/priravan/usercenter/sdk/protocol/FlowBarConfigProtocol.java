/*
 * Fetches the floating bar's menu layout with the "flowbarcfg" action, sending no params or ext
 * object. On a 200 reply, parseResult marks the layout as fetched on AnzhiUserCenter and copies
 * six string fields into the LayoutConfig singleton. It then asks FloatWindowController to rebuild
 * its popup menu on the main thread.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.FloatWindowController;
import com.priravan.usercenter.sdk.LayoutConfig;
import com.priravan.usercenter.sdk.item.CPInfo;

import org.json.JSONObject;

public class FlowBarConfigProtocol extends BaseProtocol {
    /**
     * These are the response keys read by parseResult; each one feeds exactly one LayoutConfig
     * setter.
     */
    private static String elementNameKey = "elementName"; // 菜单名称
    private static String elementCodeKey = "elementCode";

    private static String displayFlgKey = "displayFlg"; // 菜单是否可见

    private static String timingKey = "timing";// 菜单对应的刷新间隔

    private static String layoutIdKey = "layoutId";

    private static String persionIdKey = "persionId";

    String tag = "tester_1205";

    public FlowBarConfigProtocol(Context mContext, CPInfo cpInfo) {
        super(mContext, cpInfo);
    }

    @Override
    public JSONObject buildParams() {
        return null;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        return "flowbarcfg";
    }

    @Override
    public Object parseResult(int resultCode, JSONObject response) {
        if (200 == resultCode) {

            AnzhiUserCenter.getInstance().setGetlayoutCfg(true);

            // LayoutConfig is filled before the menu rebuild is posted, so initPopupMenu, running
            // later on the UI thread, sees the new values. A missing key stores an empty string.
            LayoutConfig layoutConfig = LayoutConfig.getInstance();
            layoutConfig.setMenuTitles(response.optString(elementNameKey));
            layoutConfig.setMenuKeys(response.optString(elementCodeKey));
            layoutConfig.setLayoutId(response.optString(layoutIdKey));
            layoutConfig.setMenuVisibility(response
                    .optString(displayFlgKey));
            layoutConfig.setPersonId(response.optString(persionIdKey));
            layoutConfig.setMenuIntervals(response.optString(timingKey));

            response.optString(elementNameKey);
            response.optString(elementCodeKey);
            response.optString(displayFlgKey);
            response.optString(timingKey);
            response.optString(layoutIdKey);
            response.optString(persionIdKey);
            // The menu's views belong to the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    FloatWindowController.getInstance().initPopupMenu();
                }
            });

        }

        // Always returns null; callers see the result only through LayoutConfig and the fetched
        // flag.
        return null;
    }

}
