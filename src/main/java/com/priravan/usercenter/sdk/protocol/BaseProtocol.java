/*
 * Base of all request protocols. send() first stamps a time, then asks subclasses for the head and
 * body parts. It posts them encrypted to baseUrl plus getAction(), reads the reply's status fields
 * and decrypts its msg payload, which parseResult turns into the value getData() returns.
 * Subclasses supply msg and ext, and may override the device block, the section keys or
 * sendRequest itself. An instance keeps its fields between calls, so statusCode, response and data
 * reflect the last send.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.network.HttpEngine;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部协议的基类
 */
public abstract class BaseProtocol {

    /**
     * Http请求的基本url
     */
    public static final String baseUrl = SysUtils.getApiBaseUrl();

    /**
     * 请求返回后的状态码，200表示请求成功，默认-1
     */
    protected int statusCode = -1;

    /**
     * 服务器返回的json
     */
    protected JSONObject response;
    /**
     * Filled from the reply's st field; stays empty until a reply with a body arrives.
     */
    private String statusText = "";
    /**
     * 解析json后的具体实体数据。请看getData()方法返回什么类型。
     */
    private Object data;
    /**
     * 上下文
     */
    public Context context;
    /**
     * Supplies the app key for the head and the key and secret for encryption. buildHead and
     * sendRequest both read it, so an object built with the one-argument constructor needs a
     * subclass that bypasses them.
     */
    CPInfo cpInfo;
    /**
     * Set at the start of each send(), before any part is built, so getTimestamp() inside
     * buildParams matches the head's time; it is null before the first send.
     */
    private String timestamp;

    /**
     * @param context 上下文
     */
    public BaseProtocol(Context context) {
        this.context = context;
    }

    /**
     * @param context 上下文
     * @param cpInfo  开发者信息
     */
    public BaseProtocol(Context context, CPInfo cpInfo) {
        this.context = context;
        this.cpInfo = cpInfo;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * 获取请求的状态码，200表明请求成功，其他则失败
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 获取请求的时间戳,根据需要使用
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * 统一获取数据的方法，返回解析后的结果，返回的类型请看你调用的协议是什么。
     */
    public Object getData() {
        return data;
    }

    /**
     * 所有协议具体逻辑的前置代码都在这里,send之前需要配置appid，appkey什么的合法数据
     */
    public int send() {
        JSONObject requestJson = new JSONObject();
        try {
            // Must come first, because buildHead and the subclasses' buildParams read this value.
            timestamp = generateTimestamp();
            requestJson.put("head", buildHead());
            requestJson.put("body", buildBody());
            statusCode = sendRequest(requestJson);
        } catch (Exception e) {
            // Any failure is only logged, including errors while building and a JSONException
            // rethrown unchecked by sendRequest. The code returned is then whatever statusCode
            // held before, which is -1 on a fresh object.
            Logger.error("",e);
        }
        return statusCode;
    }

    /**
     * 发送请求并解析返回结果
     * 
     * @param requestJson
     * @return
     */
    protected int sendRequest(JSONObject requestJson) {
        int responseCode;
        // Without CPInfo there is no key or secret to post with, so -1 is returned and the
        // statusCode field is left as it was.
        if (cpInfo == null) {
            responseCode = -1;
        } else {
            String returnData = HttpEngine.getInstance(context).postEncryptedRequest(
                    requestJson.toString(), cpInfo.getAppKey(), cpInfo.getSecret(),
                    baseUrl + getAction());
            // An empty reply skips parsing, and the unchanged statusCode is returned below, which
            // is -1 on a fresh object.
            if (!TextUtils.isEmpty(returnData)) {
                try {
                    response = new JSONObject(returnData);
                    // sc is the server's own status code, 200 meaning success; optInt gives 0 when
                    // it is absent.
                    statusCode = response.optInt("sc");
                    statusText = response.optString("st");
                    String decryptStr = response.optString("msg");
                    // parseResult runs only when msg is non-empty and decrypts to non-empty JSON.
                    // It is called whatever sc is, so subclasses check the code themselves. A
                    // failed decrypt or parse is logged and leaves data as it was.
                    if (!TextUtils.isEmpty(decryptStr))
                        try {
                            decryptStr = DesCipher.decryptString(decryptStr, cpInfo.getSecret());
                            Logger.debug("JsonProtocol", "MSG length: " + decryptStr.length());
                            Logger.debug("JsonProtocol", "加密后长度: " + decryptStr.length());
                            if (!TextUtils.isEmpty(decryptStr)) {
                                data = parseResult(statusCode, new JSONObject(decryptStr));
                            }
                            Logger.debug("JsonProtocol", "mData" + data);
                        } catch (Exception e) {
                            Logger.error("",e);
                        }
                }
                catch (JSONException e) {
                    // A malformed envelope is rethrown without a throws clause and ends up in
                    // send()'s catch.
                    throw sneakyThrow(e);
                }

            }
            responseCode = statusCode;
        }
        return responseCode;
    }

    /**
     * 构建请求中数据部分的json子项
     * 
     * @return
     */
    public JSONObject buildBody() {
        JSONObject bodyJson = new JSONObject();
        try {
            // Null parts from subclasses become empty objects, so the msg, device and ext keys are
            // always present in the body.
            JSONObject msgObject = buildParams();
            if (msgObject == null)
                msgObject = new JSONObject();
            bodyJson.put(getMsgKey(), msgObject);

            JSONObject deviceObject = buildDeviceInfo();
            if (deviceObject == null)
                deviceObject = new JSONObject();

            bodyJson.put(getDeviceKey(), deviceObject);

            JSONObject extObject = buildExt();
            if (extObject == null)
                extObject = new JSONObject();
            bodyJson.put(getExtKey(), extObject);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }

        return bodyJson;
    }

    /**
     * The section key names are methods so a subclass can rename a body section without rebuilding
     * the body.
     */
    public String getMsgKey() {
        return "msg";
    }

    public String getDeviceKey() {
        return "device";
    }

    public String getExtKey() {
        return "ext";
    }

    /**
     * 构建request协议中的head部分
     * 
     * @return
     */
    public JSONObject buildHead() {
        JSONObject headJson = new JSONObject();
        try {
            headJson.put("appkey", cpInfo.getAppKey());
            headJson.put("version", getProtocolVersion());
            headJson.put("sign", "");
            headJson.put("time", timestamp);
        } catch (JSONException e) {
            Logger.error("",e);
            headJson = null;
        }
        return headJson;
    }

    /**
     * Sent as the head's version field.
     */
    protected String getProtocolVersion() {
        return SysUtils.getSdkVersion();
    }

    /**
     * body中device字段部分
     * 
     * @return
     */
    protected JSONObject buildDeviceInfo() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("deviceid", SysUtils.getDeviceId(context));
            jo.put("os", "android");
            jo.put("osversion", android.os.Build.VERSION.RELEASE);
            jo.put("nettype", SysUtils.getNetworkType(context));
            jo.put("appversion", SysUtils.getVersionCode(context));
            jo.put("channel", "anzhi");
        } catch (JSONException e) {
            Logger.error("",e);
        }
        return jo;
    }

    /**
     * 用于生成head中的time字段，pattern="yyyyMMddHHmmsss";
     * 
     * @return
     */
    protected String generateTimestamp() {
        // A new SimpleDateFormat per call avoids sharing one formatter between threads. The
        // pattern sss pads seconds to three digits, so 7 seconds is written as 007.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmsss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 构建请求中数据部分的子部分——msg子项
     * 
     * @return
     */
    public abstract JSONObject buildParams();

    /**
     * 构建请求中数据部分的子部分——ext子项
     * 
     * @return
     */
    public abstract JSONObject buildExt();


    /**
     * 请求的方法名
     * 
     * @return
     */
    public abstract String getAction();

    /**
     * 解析json数据，返回正常解析的data数据
     * 
     * @param response
     * @return
     */
    public abstract Object parseResult(int statusCode, JSONObject response);

    /**
     * 不声明地抛出受检异常
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause. The method
        // never returns normally; its RuntimeException return type only lets callers write throw
        // sneakyThrow(e) so the compiler sees that branch end.
        throw (T) thrown;
    }

}
