/*
 * Application subclass that, once created, exposes process-wide statics: the application Context
 * and the private "config" SharedPreferences, which the static getters read with a fixed default
 * per key. The user record is kept as one JSON string under "user" and is parsed again on every
 * call, so getUserId, getUserPhone and getRecommentCount reflect the latest stored value. onCreate
 * must have run before any getter is called, because each one dereferences config or mContext.
 */
package com.app.okxueche;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.app.okxueche.entiy.BankAccount;
import com.app.okxueche.entiy.User;
import com.baidu.location.BDLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

	public static SharedPreferences config;
	public static Context mContext;
	public static BDLocation location;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		config = getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Parses the "user" entry on each call. A missing entry parses as the empty object "{}", and
	 * text that is not valid JSON returns a fresh User instead of throwing.
	 */
	private static User readUser() {
		try {
			return User.constructItem(new JSONObject(config.getString("user", "{}")));
		} catch (JSONException e) {
			return new User();
		}
	}

	public static int getUserId() {
		return readUser().id;
	}

	public static String getUserPhone() {
		return readUser().telephone;
	}

	public static int getRecommentCount() {
		return readUser().recommendCount;
	}

	/**
	 * Tries the telephony device id first. A SecurityException, meaning no permission, or a null
	 * id falls through to Settings.Secure.ANDROID_ID. If that is also null the result is "", so
	 * callers never receive null.
	 */
	public static String getImeiCode() {
		String code = null;
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			code = tm.getDeviceId();
		} catch (SecurityException e) {
			// 无权限时用ANDROID_ID
		}
		if (code == null) {
			code = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return code == null ? "" : code;
	}

	public static boolean getIsFirst() {
		return config.getBoolean("isFirst", true);
	}

	public static String getSelectCity() {
		return config.getString("selectCity", "");
	}

	public static boolean getIsSelectCity() {
		return config.getBoolean("isSelectCity", false);
	}

	public static String getNowCity() {
		return config.getString("city", "");
	}

	public static String getNowDistrict() {
		return config.getString("district", "");
	}

	/**
	 * The three last-time values default to the string "0" when the key has never been written.
	 */
	public static String getMessagelasttime() {
		return config.getString("messagelasttime", "0");
	}

	public static String getCouponlasttime() {
		return config.getString("couponlasttime", "0");
	}

	public static String getCourselasttime() {
		return config.getString("courselasttime", "0");
	}

	public static JSONArray getQuestions() {
		return getArray("questions");
	}

	public static JSONArray getAreas() {
		return getArray("areajson");
	}

	/**
	 * Shared by getQuestions and getAreas. A missing key parses as "[]", and invalid JSON also
	 * yields an empty array, so callers can iterate without null checks.
	 */
	private static JSONArray getArray(String key) {
		try {
			return new JSONArray(config.getString(key, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	public static BankAccount getBankAccount() {
		// Unlike the other getters, a missing entry returns null rather than an empty object. This
		// lets callers such as the personal center tell whether an account was ever saved.
		// Malformed JSON also returns null.
		String json = config.getString("bankAccount", null);
		if (json == null) {
			return null;
		}
		try {
			return BankAccount.constructItem(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}
}
