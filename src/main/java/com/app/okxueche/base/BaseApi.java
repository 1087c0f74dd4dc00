/*
 * Sends HTTP requests and parses each reply body as a JSONObject. GET puts the accumulated params
 * field into the query string, while POST form-encodes a list the caller passes in. Both go
 * through request, which applies HttpHelper.rewriteUrl, uses 10-second timeouts and wraps any
 * failure in MyException.
 */
package com.app.okxueche.base;

import android.util.Log;

import com.app.okxueche.MyException;
import com.app.okxueche.util.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {

	/**
	 * Entries are only ever added, so each GET on this instance sends everything added so far, and
	 * duplicate names are kept.
	 */
	protected List<NameValuePair> params = new ArrayList<NameValuePair>();
	protected HttpHelper httpHelper = new HttpHelper();

	public void addAllParams(Map<String, String> map) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
	}

	/** GET请求，参数拼在地址后；连接失败抛MyException，返回的不是JSON时为null */
	public JSONObject getJsonObject(String url) throws MyException {
		String query = encode(params);
		if (query.length() > 0) {
			// Example: url a?x=1 with param y=2 becomes a?x=1&y=2; url a becomes a?y=2.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		return request(url, null);
	}

	/** 表单POST请求 */
	public JSONObject getJsonResponseByPost(String url, List<NameValuePair> params) throws MyException {
		// Uses the argument, not the params field; an empty list still gives a non-null empty
		// body, so the request is still sent as POST.
		return request(url, encode(params));
	}

	private String encode(List<NameValuePair> list) throws MyException {
		StringBuilder sb = new StringBuilder();
		try {
			for (NameValuePair pair : list) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			throw new MyException("参数编码失败", e);
		}
		return sb.toString();
	}

	private JSONObject request(String url, String body) throws MyException {
		url = HttpHelper.rewriteUrl(url);
		Log.d("TAG", "url=" + url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A null body means GET; any non-null body, even an empty one, switches the request to
			// POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Status 400 or above reads the error stream so the server's error body is still
			// parsed; a null stream leaves the body empty, which parses to null.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (in != null && (n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			if (in != null) {
				in.close();
			}
			try {
				return new JSONObject(bytes.toString("UTF-8"));
			} catch (JSONException e) {
				// 返回的不是JSON：调用方按未连接成功处理
				return null;
			}
		} catch (Exception e) {
			// The message carries the rewritten url.
			throw new MyException("请求失败：" + url, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
