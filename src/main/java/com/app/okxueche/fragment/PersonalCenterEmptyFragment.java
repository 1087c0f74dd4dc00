/*
 * Shows an empty-state screen built entirely in code, with a centred image over HTML text. Both
 * values go into the arguments Bundle, which the framework keeps when it recreates the fragment.
 */
package com.app.okxueche.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无数据时的提示：图片在上，文字在下
 */
@SuppressLint("ValidFragment")
public class PersonalCenterEmptyFragment extends Fragment {

	public PersonalCenterEmptyFragment() {
	}

	/**
	 * drawable is a resource id and html is markup parsed by Html.fromHtml.
	 */
	public PersonalCenterEmptyFragment(String html, int drawable) {
		Bundle args = new Bundle();
		args.putString("html", html);
		args.putInt("drawable", drawable);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		ImageView image = new ImageView(getActivity());
		// Needs the arguments set by the two-argument constructor; with the empty one,
		// getArguments returns null and this throws.
		image.setImageResource(getArguments().getInt("drawable"));
		layout.addView(image);
		TextView text = new TextView(getActivity());
		text.setText(Html.fromHtml(getArguments().getString("html")));
		text.setGravity(Gravity.CENTER);
		text.setTextColor(0xff666666);
		text.setTextSize(16);
		// 20dp top padding in pixels: at density 2.0 that is 40px.
		text.setPadding(0, (int) (20 * getResources().getDisplayMetrics().density), 0, 0);
		layout.addView(text);
		return layout;
	}
}
