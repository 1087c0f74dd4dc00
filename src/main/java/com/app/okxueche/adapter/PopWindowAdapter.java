/*
 * Popup list rows whose root view is itself the TextView, as the cast shows. The row text is
 * rendered as HTML through Html.fromHtml.
 */
package com.app.okxueche.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.util.AppUtil;

import java.util.Map;

/**
 * 弹出列表的行：有name显示name，否则显示className（classNameInfo）。
 */
public class PopWindowAdapter extends MyBaseAdapter<Map<String, Object>> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popwindow_item, parent, false);
		}
		Map<String, Object> map = dataList.get(position);
		String text = AppUtil.getString(map, "name");
		// Falls back to className when name is empty, and adds classNameInfo in doubly small text.
		// For example, className "C1" and info "manual" give "C1" followed by a small "（manual)".
		if (AppUtil.isEmpty(text)) {
			text = AppUtil.getString(map, "className");
			if (AppUtil.isNotEmpty(AppUtil.getString(map, "classNameInfo"))) {
				text += "<small><small>（" + AppUtil.getString(map, "classNameInfo") + ")</small></small>";
			}
		}
		((TextView) convertView).setText(Html.fromHtml(text));
		return convertView;
	}
}
