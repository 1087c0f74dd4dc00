/*
 * Recommendation record rows built with a cached view holder. Each row shows the name, the phone
 * and a reward computed from the row's price, recount and reprice.
 */
package com.app.okxueche.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.util.AppUtil;

import java.util.Map;

/**
 * 推荐记录：姓名、电话和这一条的奖励（price + recount × reprice）。
 */
public class RecommendStudentListItemAdpater extends MyBaseAdapter<Map<String, Object>> {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recommend_student_list_item, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.rec_item_name);
			holder.phone = (TextView) convertView.findViewById(R.id.rec_item_phone);
			holder.price = (TextView) convertView.findViewById(R.id.rec_item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = dataList.get(position);
		// The reward is price plus recount times reprice. For example, price 100, recount 3 and
		// reprice 20 give 160, shown as "￥160". A recount of 0 or less leaves the price unchanged.
		int reward = AppUtil.getInteger(map, "price");
		int recount = AppUtil.getInteger(map, "recount");
		if (recount > 0) {
			reward += recount * AppUtil.getInteger(map, "reprice");
		}
		holder.name.setText(AppUtil.getString(map, "name"));
		holder.phone.setText(AppUtil.getString(map, "phone"));
		holder.price.setText("￥" + reward);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView price;
	}
}
