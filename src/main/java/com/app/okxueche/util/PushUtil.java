package com.app.okxueche.util;

import android.util.Log;

import com.app.okxueche.MyApplication;

import cn.jpush.android.api.JPushInterface;

/**
 * The push alias is the device code before registration and the user's phone after it.
 */
public class PushUtil {
	public static void setPushUser(String alias) {
		Log.d("TAG", "pushAlias=" + alias);
		JPushInterface.setAlias(MyApplication.mContext, alias);
	}
}
