/*
 * Builds a multipart/form-data body in memory and posts it to uploadphoto under the API base URL,
 * with the app key URL-encoded into the query string. uploadPhoto wraps post, so any exception
 * from building or sending is logged and becomes a null result. post writes one text part per
 * param, then one octet-stream part per file, then the closing boundary, and hands the bytes to
 * HttpEngine.post.
 */
package com.priravan.usercenter.sdk.network;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.Logger;
import com.priravan.usercenter.sdk.util.SysUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 头像上传：multipart/form-data POST 到 uploadphoto
 */
public class PhotoUploader {

	/**
	 * Used both as the part separator in the body and in the Content-Type header, so the two
	 * always agree; it must not occur inside any field value or file bytes.
	 */
	private static final String BOUNDARY = "----UserCenterFormBoundary7MA4YWxk";

	/**
	 * params 作为表单字段，files 作为文件字段（字段名为 map 的 key）；返回服务器的原始应答，失败返回 null
	 */
	public static String uploadPhoto(Map<String, String> params, Map<String, ByteArrayOutputStream> files) {
		try {
			return post(params, files);
		} catch (Exception e) {
			Logger.error("PhotoUploader", e);
			return null;
		}
	}

	private static String post(Map<String, String> params, Map<String, ByteArrayOutputStream> files)
			throws Exception {
		String url = SysUtils.getApiBaseUrl() + "uploadphoto?appKey="
				+ URLEncoder.encode(AnzhiUserCenter.getInstance().getCPInfo().getAppKey(), "UTF-8");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				write(body, "--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
				// A null value is sent as an empty field.
				write(body, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
			}
		}
		if (files != null) {
			for (Map.Entry<String, ByteArrayOutputStream> entry : files.entrySet()) {
				write(body, "--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + entry.getKey() + "\"\r\n"
						+ "Content-Type: application/octet-stream\r\n\r\n");
				// A null stream in the map throws here, and uploadPhoto then returns null.
				entry.getValue().writeTo(body);
				write(body, "\r\n");
			}
		}
		write(body, "--" + BOUNDARY + "--\r\n");
		return HttpEngine.post(url, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
	}

	private static void write(ByteArrayOutputStream out, String text) throws Exception {
		out.write(text.getBytes("UTF-8"));
	}
}
