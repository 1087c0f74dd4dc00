// Stand-in for the online consult (IM) service: records the registered user and, asked to open
// the chat, shows a plain dialog naming it.
package com.app.okxueche.standin;

import android.app.AlertDialog;
import android.content.Context;

public class ConsultService {
	private static String sUser;

	public static void register(Context context, String userId) {
		sUser = userId;
	}

	public static String getRegisteredUser() {
		return sUser;
	}

	public static void openChat(Context context) {
		new AlertDialog.Builder(context).setTitle("在线咨询").setMessage("咨询用户：" + sUser)
				.setPositiveButton("关闭", null).show();
	}
}
