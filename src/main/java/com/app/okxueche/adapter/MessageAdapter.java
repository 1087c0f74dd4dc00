/*
 * Message list rows built with a view holder. Each row view is inflated once, its four TextViews
 * are cached in its tag, and recycled rows reuse them. Each row shows the title, the content,
 * createTime formatted as yyyy/MM/dd HH:mm, and a new badge.
 */
package com.app.okxueche.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.util.DateUtil;

import java.util.Map;

/**
 * 我的消息：标题、内容、时间，刚取到的(isNow为1)标"新"。
 */
public class MessageAdapter extends MyBaseAdapter<Map<String, Object>> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.isNew = (TextView) convertView.findViewById(R.id.message_new);
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.content = (TextView) convertView.findViewById(R.id.message_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = dataList.get(position);
		holder.title.setText(AppUtil.getString(map, "title"));
		holder.content.setText(AppUtil.getString(map, "content"));
		holder.time.setText(DateUtil.format(AppUtil.getString(map, "createTime"), "yyyy/MM/dd HH:mm"));
		// The badge is shown only when isNow equals 1. Any other value, including 0, hides it with
		// GONE so it takes no space.
		holder.isNew.setVisibility(AppUtil.getInteger(map, "isNow") == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView isNew;
		TextView time;
		TextView content;
	}
}
