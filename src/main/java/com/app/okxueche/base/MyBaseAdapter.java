/*
 * Base list adapter over a List of T: count and items come straight from dataList, and an item's
 * id is its position.
 */
package com.app.okxueche.base;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.app.okxueche.MyApplication;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected List<T> dataList;
	/**
	 * Built from MyApplication.mContext when the adapter is constructed, so that context must
	 * already be set.
	 */
	protected LayoutInflater inflater = LayoutInflater.from(MyApplication.mContext);

	public MyBaseAdapter() {
		this(new ArrayList<T>());
	}

	public MyBaseAdapter(List<T> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Keeps the passed list itself, not a copy; null becomes an empty list so getCount never meets
	 * null through this path.
	 */
	public void refreshUIByReplaceData(List<T> list) {
		dataList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
