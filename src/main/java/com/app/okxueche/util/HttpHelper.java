/*
 * Adds the shared request parameters and optionally redirects request URLs to another server.
 */
package com.app.okxueche.util;

import com.app.okxueche.MyApplication;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpHelper {

	/** 加入公共参数studentId和imei */
	public void constructParams(List<NameValuePair> params) {
		// Existing studentId or imei entries are kept as they are; only missing names are
		// appended.
		boolean hasStudent = false;
		boolean hasImei = false;
		for (NameValuePair pair : params) {
			hasStudent |= "studentId".equals(pair.getName());
			hasImei |= "imei".equals(pair.getName());
		}
		if (!hasStudent) {
			params.add(new BasicNameValuePair("studentId", String.valueOf(MyApplication.getUserId())));
		}
		if (!hasImei) {
			params.add(new BasicNameValuePair("imei", MyApplication.getImeiCode()));
		}
	}

	/** 设置了okxueche.server时，用它替换地址的scheme://host[:port] */
	public static String rewriteUrl(String url) {
		// Unset or blank property leaves every URL unchanged.
		String server = System.getProperty("okxueche.server");
		if (AppUtil.isEmpty(server) || url == null) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = url.indexOf('/', start + 3);
		int query = url.indexOf('?', start + 3);
		if (end < 0 || (query >= 0 && query < end)) {
			end = query;
		}
		return server + (end < 0 ? "" : url.substring(end));
	}
}
