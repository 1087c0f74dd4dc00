/*
 * Sends POST requests and unpacks the JSON envelope as the GET class does, but first packs all
 * parameters into one JSON string. Each public method clears the shared params list, copies the
 * caller's pairs and lets httpHelper.constructParams handle them. It then calls addData, which
 * replaces the list with a single data pair before getJsonResponseByPost sends it. The response is
 * unpacked only when BaseBean.isConnectedSuccess accepts it; otherwise an empty map, list or
 * string is returned.
 */
package com.app.okxueche.api;

import com.app.okxueche.base.BaseApi;
import com.app.okxueche.base.BaseBean;
import com.app.okxueche.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostApi extends BaseApi {
	/**
	 * 从网络请求后台数据转换成Map<String, Object>
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数（不用装入data的json数据，系统自动转换）
	 * @param succd
	 *            data节点下要取的节点名，为空时返回空Map
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> getData(String url, Map<String, String> params,
			String succd) throws Exception {
		Map<String, Object> datas = new HashMap<String, Object>();
		this.params.clear();
		if (params != null) {
			addAllParams(params);
		}
		httpHelper.constructParams(this.params);
		// Runs after constructParams so that whatever params holds at this point is packed into
		// the data JSON.
		addData();

		JSONObject object = getJsonResponseByPost(url, this.params);

		if (BaseBean.isConnectedSuccess(object)) {
			// Values are read from the data node, e.g. succd "info" converts data.info into the
			// map.
			object = AppUtil.getJsonObject(object, "data");
			if (AppUtil.isEmpty(succd)) {
				datas = new HashMap<String, Object>();
			} else {
				JSONObject results = AppUtil.getJsonObject(object, succd);
				datas = AppUtil.JsonToMap(results);
			}
		}

		return datas;
	}

	/**
	 * 发送请求，获取List<Map<String,Object>>
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            参数（不用装入data的json数据，系统自动转换）
	 * @param succd
	 *            data节点下要取的数组节点名
	 * @return List<Map<String, Object>> list，服务器返回的json数组
	 * @throws Exception
	 */
	public List<Map<String, Object>> getDataList(String url,
			Map<String, String> params, String succd) throws Exception {
		List<Map<String, Object>> contentList = new ArrayList<Map<String, Object>>();
		this.params.clear();
		if (params != null) {
			addAllParams(params);
		}
		httpHelper.constructParams(this.params);
		// Same ordering as in getData: the pairs are packed only after constructParams.
		addData();

		JSONObject object = getJsonResponseByPost(url, this.params);
		if (BaseBean.isConnectedSuccess(object)) {
			object = AppUtil.getJsonObject(object, "data");
			JSONArray jsonArray = AppUtil.getJsonArray(object, succd);
			contentList = AppUtil.JsonArrayToList(jsonArray);
		}
		return contentList;
	}

	/**
	 * 获取服务器返回的数据字符串
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            参数（不用装入data的json数据，系统自动转换）
	 * @throws Exception
	 */
	public String getDataString(String url, Map<String, String> params)
			throws Exception {

		this.params.clear();
		if (params != null) {
			addAllParams(params);
		}
		httpHelper.constructParams(this.params);
		addData();
		
		JSONObject object = getJsonResponseByPost(url, this.params);
		// An empty string means failure; on success the full response text is returned.
		String result = "";
		if (BaseBean.isConnectedSuccess(object)) {
			result = object.toString();
		}
		return result;
	}

	/**
	 * 把所有参数转换成json，作为data参数提交
	 */
	private void addData() {
		// params holds BasicNameValuePair entries, so each item is cast to that type.
		Iterator iter = this.params.iterator();
		// A HashMap keeps one value per name, so duplicate names keep only the last pair read, and
		// key order is not kept.
		Map<String, String> dataMap = new HashMap<String, String>();

		while (iter.hasNext()) {
			BasicNameValuePair entry = (BasicNameValuePair) iter.next();
			dataMap.put(entry.getName(), entry.getValue());
		}

		// E.g. pairs id=3 and type=a become one JSON object with the keys id and type, both
		// holding string values.
		JSONObject object = new JSONObject(dataMap);

		// The original pairs are removed so only the single data pair is posted.
		this.params.clear();
		this.params.add(new BasicNameValuePair("data", object.toString()));
	}
}
