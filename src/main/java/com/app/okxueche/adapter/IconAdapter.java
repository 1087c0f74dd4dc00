/*
 * Shows an icon grid or list in which each item has an image and a title. The "pic" value and the
 * ImageView are handed to the ImageFetcher given to the constructor, and the title is set
 * directly. Row views are reused through a ViewHolder stored as the view's tag.
 */
package com.app.okxueche.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.imageutil.ImageFetcher;
import com.app.okxueche.util.AppUtil;

import java.util.Map;

public class IconAdapter extends MyBaseAdapter<Map<String, Object>> {
    /**
     * Supplied by the creator and used for every row, so it must not be null when the list draws.
     */
    private ImageFetcher mImageFetcher;

    public IconAdapter(ImageFetcher mImageFetcher){
        this.mImageFetcher = mImageFetcher;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Log.d("TAG","position="+position);
        // A new row is inflated and its holder cached as the tag; a recycled row only gets its
        // image and title replaced.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.icon_item, null);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.icon_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.icon_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> map = dataList.get(position);
        // Image loading for this row is left to ImageFetcher, which gets the "pic" string and the
        // target view.
        mImageFetcher.loadImage(AppUtil.getString(map, "pic"), viewHolder.icon);
        viewHolder.title.setText(AppUtil.getString(map, "title"));


        return convertView;
    }


    class ViewHolder {
        ImageView icon;
        TextView  title;
    }
}
