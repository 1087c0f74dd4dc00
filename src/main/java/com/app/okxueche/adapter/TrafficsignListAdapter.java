/*
 * Lists traffic-sign categories, each row showing an icon, title and count from one Map. getView
 * recycles convertView: the holder is built once per inflated view, stored as its tag and fetched
 * on later calls. For that reason each call must set every displayed field again from the current
 * map.
 */
package com.app.okxueche.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.util.MyImageSet;
import com.app.okxueche.view.CircleImageView;

import java.util.Map;

public class TrafficsignListAdapter extends MyBaseAdapter<Map<String, Object>> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Only a new view is inflated and searched with findViewById; recycled rows skip both
		// steps.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.trafficsign_list_item,
					null);

			viewHolder.icon = (CircleImageView) convertView
					.findViewById(R.id.trafficsign_icon);
			viewHolder.titleText = (TextView) convertView
					.findViewById(R.id.trafficsign_item_text);
			viewHolder.countText = (TextView) convertView
					.findViewById(R.id.trafficsign_item_count);
			viewHolder.lineView = convertView
					.findViewById(R.id.trafficsign_item_line);

			// Stores the holder so the else branch can recover it when this view comes back as
			// convertView.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Fields are set on every call, recycled or not, so a reused row never keeps the previous
		// position's text or icon.
		Map<String, Object> map = dataList.get(position);
		// The icon is loaded through the static MyImageSet helper rather than an injected fetcher.
		MyImageSet.loadImage(AppUtil.getString(map, "pic"), viewHolder.icon);
		viewHolder.titleText.setText(AppUtil.getString(map, "title"));
		viewHolder.countText.setText(AppUtil.getString(map, "count"));
		return convertView;
	}

	class ViewHolder {
		CircleImageView icon;
		TextView titleText;
		TextView countText;
		View lineView;
	}

}
