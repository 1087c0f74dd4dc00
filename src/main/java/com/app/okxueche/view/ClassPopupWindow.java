/*
 * Wraps a full-width PopupWindow that holds one ListView and drops down below the anchor view
 * passed in at creation. Callers get an instance from getInterface, give it an adapter and an item
 * listener, and then call show. dismiss and getWindow act on that same PopupWindow.
 */
package com.app.okxueche.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.app.okxueche.R;

/**
 * 标题栏下拉的选择列表。
 */
public class ClassPopupWindow {

	private PopupWindow mWindow;
	private ListView mListView;
	private View mAnchor;

	public interface PopupWindowItemClickListener {
		void onclick(ListView lv, AdapterView<?> parent, View view, int position, long id);
	}

	private ClassPopupWindow(LayoutInflater inflater, View anchor) {
		mAnchor = anchor;
		View view = inflater.inflate(R.layout.popup_class_list, null);
		mListView = (ListView) view.findViewById(R.id.popup_class_listview);
		// The last argument makes the popup focusable, so the list and the back key get input
		// while it is open.
		mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// On older platform versions a popup closes on outside touches only when it has a
		// background, so a fully transparent one is set to keep it invisible.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	public static ClassPopupWindow getInterface(LayoutInflater inflater, View anchor) {
		return new ClassPopupWindow(inflater, anchor);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setOnItemClick(final PopupWindowItemClickListener listener) {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the inner ListView along with the usual arguments, so a listener can read
				// the list's own state. The listener must not be null, because it is called on
				// every click.
				listener.onclick(mListView, parent, view, position, id);
			}
		});
	}

	public void show() {
		mWindow.showAsDropDown(mAnchor);
	}

	public PopupWindow getWindow() {
		return mWindow;
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
