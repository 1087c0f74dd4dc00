/*
 * Lists class types by name and shows a VIP badge on rows whose "studentClassId" is not empty. Row
 * views are reused through a ViewHolder stored as the view's tag.
 */
package com.app.okxueche.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.util.AppUtil;

import java.util.Map;

public class MainClassAdapter extends MyBaseAdapter<Map<String, Object>> {



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		 // Views are inflated and looked up once, then reused from the tag on later calls.
		 if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_classes_item,null);
			viewHolder = new ViewHolder();
			viewHolder.className = (TextView) convertView
                    .findViewById(R.id.class_name);
             viewHolder.vipImg = (ImageView) convertView
                     .findViewById(R.id.vip_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = dataList.get(position);

		viewHolder.className.setText(AppUtil.getString(map, "classType"));
        Log.d("TAG","classType="+AppUtil.getString(map, "classType"));
        // Both branches set visibility because a recycled row may still show the badge from an
        // earlier item. INVISIBLE keeps the badge's space in the layout, so the row keeps the same
        // size with or without it.
        if(!AppUtil.getString(map, "studentClassId").equals("")){
            viewHolder.vipImg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.vipImg.setVisibility(View.INVISIBLE);
        }

		return convertView;
	}

	class ViewHolder {
		TextView className;
        ImageView vipImg;
	}

}
