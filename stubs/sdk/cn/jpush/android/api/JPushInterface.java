// Stand-in for the JPush push service: keeps what it is given; nothing is pushed here.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static CustomPushNotificationBuilder sBuilder;
	private static String sAlias;

	public static void init(Context context) {
	}

	public static void setDefaultPushNotificationBuilder(CustomPushNotificationBuilder builder) {
		sBuilder = builder;
	}

	public static void setAlias(Context context, String alias) {
		sAlias = alias;
	}

	public static String getAlias() {
		return sAlias;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
