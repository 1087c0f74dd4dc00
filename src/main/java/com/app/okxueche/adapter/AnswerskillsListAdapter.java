/*
 * Renders a flat list of maps as a sectioned list. A map with a non-empty "parent" value is a
 * section header. Otherwise "type" 0 gives a numbered text row and "type" 1 gives a row with a
 * title, a count and a strip of icons. Each call inflates a new view and ignores the recycled
 * convertView, so the holders are only local and are never stored as tags. Row numbers and divider
 * visibility are both worked out by looking at the neighbouring entries in dataList.
 */
package com.app.okxueche.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.view.CircleImageView;
import com.umeng.socialize.utils.Log;

import java.util.List;
import java.util.Map;

public class AnswerskillsListAdapter extends MyBaseAdapter<Map<String, Object>> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerskillsViewHolder viewHolder;
        ParentViewHolder parentViewHolder;
        IconViewHolder iconViewHolder;
        // If the map is null, nothing is inflated and the incoming convertView is returned as it
        // came.
        Map<String, Object> object = dataList.get(position);
        Log.d("TAG",object.toString());
        if (object != null) {
            // The header test is used again in isEnabled, in the numbering loop and in the divider
            // checks, so all four must agree on what marks a header.
            if(AppUtil.isNotEmpty(AppUtil.getString(object, "parent"))){
                convertView = inflater.inflate(R.layout.answerskills_list_parent_item, null);
                parentViewHolder = new ParentViewHolder();
                parentViewHolder.titleText = (TextView) convertView.findViewById(R.id.answerskills_parent_text);
                parentViewHolder.titleText.setText(AppUtil.getString(object, "parent"));
            }else{
                // A type other than 0 or 1 inflates nothing and returns the incoming convertView.
                int type = AppUtil.getInteger(object,"type");
                if(type==0){
                    convertView = inflater.inflate(R.layout.answerskills_list_item, null);
                    viewHolder = new AnswerskillsViewHolder();
                    viewHolder.SerialNumberText = (TextView) convertView.findViewById(R.id.answerskills_id);
                    viewHolder.titleText = (TextView) convertView.findViewById(R.id.answerskills_text);
                    viewHolder.titleText.setText(AppUtil.getString(object, "title"));
                    // Rows are numbered from 1 after each header.
                    int first = position;
                    // Walks back to the first row after the nearest header. For [H, a, b, H, c, d]
                    // at position 5, first stops at 4 because entry 3 is a header, giving 5 - 4 +
                    // 1 = 2. With no header above, first reaches 0, so position 2 shows 3.
                    while (first > 0 && !AppUtil.isNotEmpty(AppUtil.getString(dataList.get(first - 1), "parent"))) {
                        first--;
                    }
                    viewHolder.SerialNumberText.setText(String.valueOf(position - first + 1));
                    viewHolder.lineView = convertView.findViewById(R.id.answerskills_item_line);
                    // The bounds check keeps get(position + 1) in range. The last row keeps its
                    // divider, and a row directly followed by a header hides it.
                    if(position < dataList.size() - 1 ){
                        if(AppUtil.isNotEmpty(AppUtil.getString(dataList.get(position+1), "parent"))){
                            viewHolder.lineView.setVisibility(View.GONE);
                        }
                    }
                }else if(type==1){
                    convertView = inflater.inflate(R.layout.icon_shorthand_list_item, null);
                    iconViewHolder = new IconViewHolder();
                    iconViewHolder.titleText = (TextView) convertView.findViewById(R.id.icon_shorthand_item_text);
                    iconViewHolder.titleText.setText(AppUtil.getString(object, "title"));
                    iconViewHolder.countText = (TextView) convertView.findViewById(R.id.icon_shorthand_item_count);
                    iconViewHolder.countText.setText(AppUtil.getString(object, "count"));
                    iconViewHolder.iconLayout = (LinearLayout) convertView.findViewById(R.id.icon_shorthand_item_icon);
                    iconViewHolder.lineView = convertView.findViewById(R.id.icon_shorthand_item_line);
                    // Unchecked cast; a missing "iconList" entry would fail on size(). Only the
                    // number of entries is used, and each one adds the same share_icon image.
                    List<String> list = (List<String>) object.get("iconList");
                    for(int i=0;i<list.size();i++){
                        // Each icon cell has weight 1 inside the horizontal strip, so the cells
                        // share the width equally, and each holds a 50dp by 50dp center-cropped
                        // circle image.
                        RelativeLayout relativeLayout = new RelativeLayout(MyApplication.mContext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
                        relativeLayout.setLayoutParams(lp);
                        CircleImageView imageView = new CircleImageView(MyApplication.mContext);
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(AppUtil.convertDpToPx(50), AppUtil.convertDpToPx(50));
                        imageView.setLayoutParams(rl);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageDrawable(MyApplication.mContext.getResources().getDrawable(R.drawable.share_icon));
                        relativeLayout.addView(imageView);
                        iconViewHolder.iconLayout.addView(relativeLayout);
                    }

                    // The divider rule is the same as for type 0 rows.
                    if(position < dataList.size() - 1 ){
                        if(AppUtil.isNotEmpty(AppUtil.getString(dataList.get(position+1), "parent"))){
                            iconViewHolder.lineView.setVisibility(View.GONE);
                        }
                    }

                }

            }

        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers return false so the list does not treat them as clickable items; other rows use
        // the base rule.
        if(AppUtil.isNotEmpty(AppUtil.getString(dataList.get(position), "parent"))){
           return false;
        }
        return super.isEnabled(position);
    }

    /**
     * The three holders match the three row layouts and are only filled while the view is being
     * built.
     */
    class ParentViewHolder {
        TextView titleText ;
    }

    class IconViewHolder {
        TextView titleText ;
        TextView countText;
        LinearLayout iconLayout;
        View lineView;
    }

    class AnswerskillsViewHolder {
        TextView SerialNumberText ;
        TextView titleText ;
        View lineView ;
    }
}
