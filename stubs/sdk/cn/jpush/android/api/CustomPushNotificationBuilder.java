// Stand-in for the JPush push service: the look of a push notification.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {
	public int statusBarDrawable;
	public int layoutIconDrawable;

	public CustomPushNotificationBuilder(Context context, int layout, int iconId, int titleId, int textId) {
	}
}
