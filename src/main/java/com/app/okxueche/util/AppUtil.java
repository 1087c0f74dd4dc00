/*
 * Static helpers for blank strings, lenient reads from maps and JSON, conversion of JSON trees
 * into maps and lists, screen metrics, toasts and dialogs, and distance between coordinates. The
 * reads return "", 0 or an empty object instead of throwing. getJsonList chains them to turn a
 * reply's data node into a list of maps.
 */
package com.app.okxueche.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.app.okxueche.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {

	public static boolean isEmpty(String str) {
		// Whitespace counts as empty: "  " returns true.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static String getString(Map<String, ?> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : value.toString();
	}

	public static int getInteger(Map<String, ?> map, String key) {
		// Truncates toward zero: "12.7" gives 12.
		return (int) getDouble(map, key);
	}

	public static double getDouble(Map<String, ?> map, String key) {
		Object value = map == null ? null : map.get(key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			// Text is parsed after trimming; "" or non-numeric text throws NumberFormatException
			// and yields 0.
			return Double.parseDouble(getString(map, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static JSONObject getJsonObject(JSONObject json, String key) {
		JSONObject obj = json == null ? null : json.optJSONObject(key);
		// Never returns null; a missing key gives an empty object.
		return obj == null ? new JSONObject() : obj;
	}

	public static JSONArray getJsonArray(JSONObject json, String key) {
		// May return null; JsonArrayToList accepts that.
		return json == null ? null : json.optJSONArray(key);
	}

	public static String getJsonStringValue(JSONObject json, String key) {
		// Checks isNull first because optString turns JSON null into the text "null".
		return json == null || json.isNull(key) ? "" : json.optString(key, "");
	}

	public static int getJsonIntegerValue(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key, 0);
	}

	public static long getJsonLongValue(JSONObject json, String key) {
		return json == null ? 0 : json.optLong(key, 0);
	}

	public static boolean jsonIsNotEmpty(JSONObject json) {
		return json != null && json.length() > 0;
	}

	/** 返回报文的data节点，文本为空或无法解析时为null */
	public static JSONObject getDataJson(String reply) {
		if (isEmpty(reply)) {
			return null;
		}
		try {
			return new JSONObject(reply).optJSONObject("data");
		} catch (Exception e) {
			return null;
		}
	}

	public static List<Map<String, Object>> getJsonList(String reply, String key) {
		// A missing data node or key gives an empty list.
		return JsonArrayToList(getJsonArray(getDataJson(reply), key));
	}

	public static Map<String, Object> JsonToMap(JSONObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json != null) {
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toValue(json.opt(key)));
			}
		}
		return map;
	}

	public static List<Map<String, Object>> JsonArrayToList(JSONArray array) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// A non-object element becomes an empty map, so the list keeps the array's length.
				list.add(JsonToMap(array.optJSONObject(i)));
			}
		}
		return list;
	}

	/**
	 * Recurses through nested objects and arrays; JSONObject.NULL becomes Java null.
	 */
	private static Object toValue(Object value) {
		if (value instanceof JSONObject) {
			return JsonToMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.opt(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}

	public static List<String> JsonArrayToListString(JSONArray array) {
		List<String> list = new ArrayList<String>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
		}
		return list;
	}

	public static int convertDpToPx(float dp) {
		// Adding 0.5 rounds to nearest: 3dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dp * MyApplication.mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void showShortMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** 提示框，点确定后关闭并回调listener */
	public static void showCancelDialog(Context context, String msg, final View.OnClickListener listener) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// listener must not be null; it receives a null View.
						listener.onClick(null);
					}
				}).show();
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void deleteApkFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}

	/** 两点间的球面距离（米） */
	public static String gps2m(double lat1, double lng1, double lat2, double lng2) {
		// Haversine formula on a sphere of radius 6378137 m, rounded to whole metres; 0.001
		// degrees of latitude apart gives about 111.3, returned as "111".
		double r1 = Math.toRadians(lat1);
		double r2 = Math.toRadians(lat2);
		double a = r1 - r2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(b / 2), 2)));
		return String.valueOf(Math.round(s * 6378137.0));
	}
}
