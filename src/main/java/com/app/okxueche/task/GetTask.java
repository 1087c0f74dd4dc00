/*
 * Runs one GET request per call on a new thread, through GetApi, and hands the result to
 * GetUiChange on the main thread. preUiChange fires on the caller's thread with the url before the
 * thread starts. lateUiChange receives a String for getString and a List of maps for getList, or
 * "" and an empty list if the request throws.
 */
package com.app.okxueche.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.okxueche.api.GetApi;

import java.util.ArrayList;
import java.util.Map;

/**
 * 后台线程发请求，主线程回调
 */
public class GetTask {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile so a cancel from any thread is seen by the callback posted to the main thread.
	 */
	private volatile boolean mCancelled;

	public interface GetUiChange {
		void preUiChange(String requestTag);

		void lateUiChange(Object result);
	}

	/**
	 * Returns a new instance on each call, so cancelTask affects only that instance's callbacks.
	 */
	public static GetTask getInterface() {
		return new GetTask();
	}

	public void getString(String url, Map<String, String> params, GetUiChange uiChange) {
		execute(url, params, null, false, uiChange);
	}

	public void getList(String url, Map<String, String> params, String succd, GetUiChange uiChange) {
		execute(url, params, succd, true, uiChange);
	}

	/**
	 * Only suppresses the callback; a request already started still runs.
	 */
	public void cancelTask() {
		mCancelled = true;
	}

	private void execute(final String url, final Map<String, String> params, final String succd,
			final boolean isList, final GetUiChange uiChange) {
		if (uiChange != null) {
			uiChange.preUiChange(url);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					GetApi api = new GetApi();
					result = isList ? api.getDataList(url, params, succd) : api.getDataString(url, params);
				} catch (Exception e) {
					Log.d("TAG", "request failed: " + url, e);
					// A failure still reaches lateUiChange, with an empty value of the expected
					// type.
					result = isList ? new ArrayList<Map<String, Object>>() : "";
				}
				final Object data = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mCancelled && uiChange != null) {
							uiChange.lateUiChange(data);
						}
					}
				});
			}
		}).start();
	}
}
