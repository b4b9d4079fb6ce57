/*
 * Posts a plain JSON body keyed "G_GIFT_LIST" to the stats URL rather than to an action endpoint,
 * sending the page start, page size, session token, uid and package name. send drives sendRequest,
 * which turns the reply into GameGiftBag objects and an overall total. getData and getTotal expose
 * those fields, which reflect only the latest send and are null or zero before it.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.item.GameGiftBag;
import com.priravan.usercenter.sdk.network.HttpEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * Fetches one page of the game's gift bags.
 */
public class GameGiftProtocol extends BaseProtocol {

    /**
     * The page window comes from the constructor: startIndex is sent as LIST_INDEX_START and size
     * as LIST_INDEX_SIZE.
     */
    private int startIndex;
    private int size;
    private int total;

    private List gifts;
    /**
     * Resolved once when the class loads and shared by every instance.
     */
    public static final String requestUrl = SysUtils.getStatsUrl();

    public GameGiftProtocol(Context context, int startIndex, int size) {
        super(context);
        this.startIndex = startIndex;
        this.size = size;
    }

    @Override
    public JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("KEY", "G_GIFT_LIST");
            params.put("LIST_INDEX_START", startIndex);
            params.put("LIST_INDEX_SIZE", size);
            params.put("SID", AnzhiUserCenter.getInstance().getSessionToken());
            params.put("UID", AnzhiUserCenter.getInstance().getUserInfo().getUid());
            params.put("VR", 1);
            params.put("PKG", context.getPackageName());
        } catch (JSONException e) {
            Logger.error("GameGiftProtocol", e);
        }
        return params;
    }

    @Override
    public JSONObject buildExt() {
        return null;
    }

    @Override
    public String getAction() {
        // No action name is given; sendRequest posts to requestUrl directly.
        return null;
    }

    @Override
    public int send() {
        // statusCode becomes -1 for an empty body or 200 for any parsed one, without checking any
        // result field from the server.
        try {
            statusCode = sendRequest(buildParams());
        } catch (Exception e) {
            // sendRequest rethrows JSONException unchecked; the previous status is kept then
            if (!(e instanceof JSONException)) {
                throw e;
            }
            e.printStackTrace();
        }
        return statusCode;
    }

    @Override
    protected int sendRequest(JSONObject params) {
        String responseContent = null;
        try {
            HttpEngine httpEngine = HttpEngine.getInstance(context);

            responseContent = httpEngine.postRequest(params.toString(), requestUrl);
            Logger.error("GameGiftProtocol", "response" + responseContent);
            // A null or empty body returns -1 before any field is touched, so gifts and total keep
            // their previous values.
            if (!TextUtils.isEmpty(responseContent)) {
                response = new JSONObject(responseContent);
                String key = response.optString("KEY");
                total = response.optInt("GIFT_TOTAL");
                Logger.error("GameGiftProtocol", "key: " + key);
                Logger.error("GameGiftProtocol", "GIFT_TOTAL: " + total);
                String giftsJson = response.optString("DATA");
                Logger.error("GameGiftProtocol", "DATA: " + giftsJson);

                // The list is reset before DATA is examined. A JSON null DATA, which optString
                // turns into the text "null", gives an empty page. A missing DATA gives "", which
                // JSONArray rejects, so the exception path runs with the list already empty.
                gifts = new ArrayList();
                GameGiftBag gift;
                if (giftsJson != null && !giftsJson.equals("null")) {
                    JSONArray array = new JSONArray(giftsJson);
                    Logger.error("GameGiftProtocol", "array.length: " + array.length());
                    JSONArray data;
                    // Each entry is a positional array of nine values. For example,
                    // ["7","i","n","d","e","s",3,"u",1] becomes a gift with id "7", 3 left today
                    // and get set to true; any value other than 1 at index 8 gives false. A short
                    // or wrongly typed entry throws, and the rest of the page is abandoned.
                    for (int i = 0; i < array.length(); i++) {
                        data = array.getJSONArray(i);
                        gift = new GameGiftBag();
                        gift.setGiftId(data.getString(0));
                        gift.setIconUrl(data.getString(1));
                        gift.setActivityName(data.getString(2));
                        gift.setDesc(data.getString(3));
                        gift.setEndTime(data.getString(4));
                        gift.setGiftState(data.getString(5));
                        gift.setResidueNumToday(data.getInt(6));
                        gift.setDetailUrl(data.getString(7));
                        gift.setGet(data.getInt(8) == 1 ? true : false);
                        gifts.add(gift);
                    }
                }
            } else {
                return -1;
            }
        } catch (JSONException e) {
            throw rethrowUnchecked(e);
        }
        return 200;
    }

    @Override
    public List getData() {
        return gifts;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public Object parseResult(int resultCode, JSONObject response) {
        return null;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
