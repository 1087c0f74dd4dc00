/*
 * Builds a bare ListView around the adapter given to the constructor. A gap value, when given,
 * takes priority over the divider in ListLayoutParams, and item clicks are passed to the params'
 * OnListClick together with the ListView. Everything is held in fields, so only the constructor
 * with arguments yields a populated list.
 */
package com.app.okxueche.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.okxueche.base.MyBaseAdapter;
import com.app.okxueche.entiy.ListLayoutParams;

/**
 * 通用列表，分割线和点击由ListLayoutParams决定
 */
@SuppressLint("ValidFragment")
public class ListViewFragment extends Fragment {

	public interface OnListClick {
		/**
		 * Receives the ListView as well as the standard AdapterView arguments.
		 */
		void onClick(ListView listview, AdapterView<?> parent, View view, int position, long id);
	}

	private MyBaseAdapter mAdapter;
	private ListLayoutParams mParams;
	/**
	 * -1 means no gap was given; any value of 0 or more counts as a gap.
	 */
	private int mGap = -1;

	/**
	 * Leaves adapter and params null: the list has no rows and neither divider nor click handling
	 * is set up.
	 */
	public ListViewFragment() {
	}

	public ListViewFragment(MyBaseAdapter adapter, ListLayoutParams params) {
		mAdapter = adapter;
		mParams = params;
	}

	/** gap：透明分割线的高度 */
	public ListViewFragment(MyBaseAdapter adapter, ListLayoutParams params, int gap) {
		this(adapter, params);
		mGap = gap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ListView listView = new ListView(getActivity());
		listView.setAdapter(mAdapter);
		// A gap of 0 still wins: the divider becomes transparent with height 0, and the params'
		// divider is ignored.
		if (mGap >= 0) {
			listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
			listView.setDividerHeight(mGap);
		} else if (mParams != null) {
			listView.setDivider(mParams.divider);
			listView.setDividerHeight(mParams.dividerHeight);
		}
		// No listener is attached unless listClick is set.
		if (mParams != null && mParams.listClick != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mParams.listClick.onClick(listView, parent, view, position, id);
				}
			});
		}
		return listView;
	}
}
