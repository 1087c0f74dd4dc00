/*
 * Renders coach search results, each row from one Map of server fields, in a fixed layout. Each
 * getView call inflates a new row, fills name, certificate number, years of work, follower count
 * and price, and asks the shared ImageFetcher to load the coach photo.
 */
package com.app.okxueche.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.imageutil.ImageFetcher;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.view.CircleImageView;

import java.util.Map;

public class SearchCoachListAdapter extends MyBaseAdapter<Map<String, Object>> {
	private ImageFetcher mImageFetcher;
	
	
	public SearchCoachListAdapter(ImageFetcher mImageFetcher) {
		super();
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; each call inflates a new row, and the holder only groups its
		// child views.
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(R.layout.search_coach_list_item,
				null);
		holder.headPhoto=(CircleImageView) view.findViewById(R.id.coach_head_photo);
		holder.name=(TextView) view.findViewById(R.id.coach_name);
		holder.certifNum=(TextView) view.findViewById(R.id.coach_certif);
		holder.workYear=(TextView) view.findViewById(R.id.coach_age);
		holder.gz=(TextView)view.findViewById(R.id.coach_gz);
		holder.price=(TextView)view.findViewById(R.id.coach_price);
		Map<String, Object> map = dataList.get(position);
		
		holder.name.setText(AppUtil.getString(map, "name"));
		// Units are appended as plain text, e.g. workYear "5" shows as "5年".
		holder.workYear.setText(AppUtil.getString(map, "workYear")+"年");
		// attentionCount is read with getInteger, unlike the other fields, which are read as
		// strings.
		holder.gz.setText(AppUtil.getInteger(map, "attentionCount")+"人");
		holder.certifNum.setText(AppUtil.getString(map, "coachesno"));
		// The currency sign is shrunk by three nested small tags so the number stands out.
		holder.price.setText(Html.fromHtml("<small><small><small>￥</small></small></small>"+AppUtil.getString(map, "price")));
		// The photo URL goes to the fetcher without the emptiness check that the ranking adapter
		// makes.
		mImageFetcher.loadImage(AppUtil.getString(map, "personalPhotoUrl"), holder.headPhoto);
		return view;
	}

	class ViewHolder {
		CircleImageView headPhoto;
		TextView name;
		TextView certifNum;
		TextView workYear;
		TextView gz;
		TextView price;
	}
}
