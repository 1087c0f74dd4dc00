/*
 * Builds ranking rows for a list of recommended students, each row drawn from one Map of server
 * fields. getView picks a layout by position: the first three rows get a layout with a per-rank
 * background color and rank drawable, and later rows show an ordinal rank number instead. Both
 * paths then fill photo, name and area the same way, using the injected ImageFetcher for remote
 * photos. dataList and inflater come from MyBaseAdapter.
 */
package com.app.okxueche.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.imageutil.ImageFetcher;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.view.CircleImageView;

import java.util.Map;

public class RecommendStudentPmAdapter extends MyBaseAdapter<Map<String, Object>> {

	/**
	 * Supplied by the caller and used only to load the head photo into a row.
	 */
	private ImageFetcher mImageFetcher;
	
	public RecommendStudentPmAdapter(ImageFetcher mImageFetcher) {
		super();
		this.mImageFetcher = mImageFetcher;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		View view = null;
		// A fresh holder and view are created on every call and convertView is not consulted, so a
		// row of one layout is never handed to a position that needs the other layout.
		FirstViewHolder holder = new FirstViewHolder();
		Map<String, Object> map = dataList.get(position);
		// Positions 0 to 2 are ranks 1 to 3.
		if (position < 3) {
			view = inflater.inflate(R.layout.pm_firstthree_item, null);
			holder.name = (TextView) view.findViewById(R.id.pm_name);
			holder.headImg = (CircleImageView) view.findViewById(R.id.head_pic);
			holder.price = (TextView) view.findViewById(R.id.pm_price);
			holder.layout = (RelativeLayout) view.findViewById(R.id.pm_firstthree_layout);
			holder.icon = (ImageView) view.findViewById(R.id.pm_img);
			holder.area = (TextView) view.findViewById(R.id.pm_area);
			// The three cases differ only in background color and rank icon; the price markup is
			// the same in each.
			switch (position) {
			case 0:
				holder.layout.setBackgroundColor(0xFFF8CECF);
				// The allPrice value is wrapped in three big tags and a bold colored font, so it
				// renders larger than the label before it.
				holder.price.setText(Html.fromHtml("<font color=\"#4b4848\">已奖励&nbsp;&nbsp;</font><big><big><big><b><font color=\"#e5534b\">"+
						AppUtil.getString(map,"allPrice")+"</font></b></big></big></big><font color=\"#e5534b\">元</font>"));
				holder.icon.setImageDrawable(MyApplication.mContext.getResources().getDrawable(R.drawable.pm_one));
				break;
			case 1:
				holder.layout.setBackgroundColor(0xFF98D6F2);
				holder.price.setText(Html.fromHtml("<font color=\"#4b4848\">已奖励&nbsp;&nbsp;</font><big><big><big><b><font color=\"#e5534b\">"+
						AppUtil.getString(map,"allPrice")+"</font></b></big></big></big><font color=\"#e5534b\">元</font>"));
				holder.icon.setImageDrawable(MyApplication.mContext.getResources().getDrawable(R.drawable.pm_two));
				break;
			case 2:
				holder.layout.setBackgroundColor(0xFFC0E2DA);
				holder.price.setText(Html.fromHtml("<font color=\"#4b4848\">已奖励&nbsp;&nbsp;</font><big><big><big><b><font color=\"#e5534b\">"+
						AppUtil.getString(map,"allPrice")+"</font></b></big></big></big><font color=\"#e5534b\">元</font>"));
				holder.icon.setImageDrawable(MyApplication.mContext.getResources().getDrawable(R.drawable.pm_three));
				break;
			
			}
			
		}else{
			// From the fourth row onward the layout has no rank icon or colored background, so
			// holder.layout and holder.icon stay null on this path, and pmnum is set only here.
			view = inflater.inflate(R.layout.pm_other_item, null);
			holder.name = (TextView) view.findViewById(R.id.pm_name);
			holder.headImg = (CircleImageView) view.findViewById(R.id.head_pic);
			holder.price = (TextView) view.findViewById(R.id.pm_price);
			holder.pmnum =(TextView) view.findViewById(R.id.pm_num);
			holder.area = (TextView) view.findViewById(R.id.pm_area);
			// position+1 turns the zero-based index into a rank, e.g. position 5 shows rank 6.
			holder.pmnum.setText(Html.fromHtml("第<font color=\"#ef8200\">&nbsp;<big>"+(position+1)+"</big>&nbsp;</font>名"));
			holder.price.setText(Html.fromHtml("<font color=\"#4b4848\">已奖励&nbsp;&nbsp;</font>"+
					"<big><big>"+	AppUtil.getString(map,"allPrice")+"</b></big></big>元"));
		}
		
		// An empty photo URL falls back to a bundled drawable instead of calling the fetcher.
		if (AppUtil.isNotEmpty(AppUtil.getString(map,"personalPhotoUrl"))) {
			mImageFetcher.loadImage(AppUtil.getString(map,"personalPhotoUrl"), holder.headImg);
		}else {
			holder.headImg.setImageDrawable(MyApplication.mContext.getResources().getDrawable(R.drawable.share_icon));
		}
		if (AppUtil.isNotEmpty(AppUtil.getString(map,"name"))) {
			holder.name.setText(AppUtil.getString(map,"name"));
		}else {
			// A missing name shows a fixed default label.
			holder.name.setText("OK学车学员");
		}
		// When city is empty the area text is left as the layout defines it.
		if (AppUtil.isNotEmpty(AppUtil.getString(map,"city"))) {
			holder.area.setText("所属区域："+AppUtil.getString(map,"city"));
		}
		return view;
	}
	/**
	 * Groups one row's views; fields absent from the chosen layout stay null.
	 */
	class FirstViewHolder{
		CircleImageView headImg;
		TextView name;
		TextView price;
		TextView pmnum;
		RelativeLayout layout;
		ImageView icon;
		TextView area;
	}

}
