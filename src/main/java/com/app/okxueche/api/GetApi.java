/*
 * Sends GET requests and unpacks the server's JSON envelope into a Map, a list, a raw string or a
 * User. Every method follows the same order: clear the inherited params list, copy in the caller's
 * entries, hand them to httpHelper.constructParams, then fetch with getJsonObject. Only responses
 * that BaseBean.isConnectedSuccess accepts are unpacked; otherwise the method returns an empty
 * result or null. params is instance state reused by each call.
 */
package com.app.okxueche.api;

import com.app.okxueche.MyException;
import com.app.okxueche.base.BaseApi;
import com.app.okxueche.base.BaseBean;
import com.app.okxueche.entiy.User;
import com.app.okxueche.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送GET请求处理接口，数据结构为Map
 */
public class GetApi extends BaseApi {

	/**
	 * 发送请求，获取Map<String , Object>
	 * @param url 地址
	 * @param params 参数
	 * @param succd data节点下要取的节点名，为空时返回空Map
	 * @return Map<String , Object> map key为服务器端该节点内各节点名称
	 * @throws Exception
	 */
	public Map<String, Object> getData(String url, Map<String,String> params, String succd) throws Exception {
		// Starts empty so an unsuccessful response yields an empty map rather than null.
		Map<String , Object> datas = new HashMap<String, Object>();		
		// Clearing first drops parameters left over from the previous call on this instance.
		this.params.clear();
		if (params != null) {
			addAllParams(params);
		}
		// Parameters are handed to httpHelper before getJsonObject runs the request.
		httpHelper.constructParams(this.params);
		JSONObject object = getJsonObject(url);
		if (BaseBean.isConnectedSuccess(object)) {
			object = AppUtil.getJsonObject(object, "data");
			// An empty succd means the caller needs only the success check; nothing under data is
			// converted.
			if (AppUtil.isEmpty(succd)) {
				datas = new HashMap<String, Object>();
			}else {
				JSONObject results = AppUtil.getJsonObject(object, succd);
				datas = AppUtil.JsonToMap(results);
			}
		}
		
		return datas;
	}
	/**
	 * 发送请求，获取List<Map<String,Object>>
	 * @param url 地址
	 * @param params 参数
	 * @param succd data节点下要取的数组节点名
	 * @return List<Map<String, Object>> list，服务器返回的json数组
	 * @throws Exception
	 */
	public List<Map<String, Object>> getDataList(String url , Map<String,String> params, String succd) throws Exception {
		// Returned unchanged on failure, so callers get an empty list, not null.
		List<Map<String, Object>> contentList = new ArrayList<Map<String,Object>>();
		this.params.clear();
		if (params != null) {
			addAllParams(params);
		}
		httpHelper.constructParams(this.params);
		JSONObject object = getJsonObject(url);
		if (BaseBean.isConnectedSuccess(object)) {
			object = AppUtil.getJsonObject(object, "data");
			// succd names an array under data, e.g. succd "list" reads data.list.
			JSONArray jsonArray = AppUtil.getJsonArray(object, succd);
			contentList = AppUtil.JsonArrayToList(jsonArray);
		}
		return contentList;
	}

	/**
	 * 获取服务器返回的数据字符串
	 * @param url 地址
	 * @param params 参数
	 * @return String
	 * @throws Exception 
	 */
	public String getDataString(String url, Map<String,String> params) throws Exception {
		this.params.clear();
		if (params != null) {
			addAllParams(params);
		}		
		httpHelper.constructParams(this.params);
		JSONObject object = getJsonObject(url);
		// An empty string signals failure; on success the whole response, envelope included, is
		// returned, not just data.
		String result = "";
		if (BaseBean.isConnectedSuccess(object)) {
			result = object.toString();
		}
		return result;
	}
	/**
	 * 注册时判断
	 * @param params
	 * @return
	 * @throws MyException
	 */
	public User validateCodeOfRegister(Map<String,String> params) throws MyException{

		String url = "http://api.example/jiaxiao/coaches/validateCode.do";
		this.params.clear();
		if (params != null) {
			addAllParams(params);
		}		
		httpHelper.constructParams(this.params);
		JSONObject object = getJsonObject(url);
		// Stays null when the check fails, so callers must test for null; on success
		// User.constructUser reads the whole response object.
		User user = null;
		if (BaseBean.isConnectedSuccess(object)) {
			user = User.constructUser(object);
		}
		return user;
	}
}
