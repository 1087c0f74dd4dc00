/*
 * Serializable base for beans; a non-null reply counts as connected.
 */
package com.app.okxueche.base;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 有JSON返回即为连接成功，errorCode由调用方判断 */
	public static boolean isConnectedSuccess(JSONObject json) {
		return json != null;
	}
}
