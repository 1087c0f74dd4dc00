/*
 * Shows read-only comment entries with a name, the comment text and a creation time formatted as
 * "yyyy/MM/dd HH:mm". Rows reuse their views through a ViewHolder stored as the view's tag, and
 * isEnabled makes every row non-clickable.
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

public class CoachPjAdapter extends MyBaseAdapter<Map<String, Object>> {

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so item clicks and selection never fire for this list.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up once per new row; a recycled view gets its holder back
        // from the tag and is only refilled.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pj_list_item, null);
            viewHolder.name = (TextView) convertView.findViewById(R.id.pj_name);
            viewHolder.date = (TextView) convertView.findViewById(R.id.pj_date);
            viewHolder.content = (TextView) convertView.findViewById(R.id.pj_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = dataList.get(position);

        viewHolder.name.setText(AppUtil.getString(map, "name"));
        viewHolder.content.setText(AppUtil.getString(map, "comment"));
        // The raw "createTime" string is passed to DateUtil.format, which turns it into the date
        // text for this row.
        viewHolder.date.setText(DateUtil.format(AppUtil.getString(map, "createTime"),"yyyy/MM/dd HH:mm"));
        return convertView;
    }


    class ViewHolder {
        TextView name;//留言的人
        TextView content;//留言内容
        TextView date;//留言时间
    }
}
