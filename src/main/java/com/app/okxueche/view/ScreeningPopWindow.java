/*
 * Shows a drop-down with three single-choice lists, filled from the areaList, ageList and
 * quoteList entries of the given map. Each row shows the item's county value. Pressing confirm
 * gathers the checked row of each list into one result map, keyed area, age and quote, and passes
 * it to the listener. Create the window with getInterface, call setOnComfirmClick before the
 * confirm button can be pressed, then call show.
 */
package com.app.okxueche.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.app.okxueche.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选条件：区域、教龄、价格三列，每列单选，确定后交给监听器。
 */
public class ScreeningPopWindow {

	private PopupWindow mWindow;
	private View mAnchor;
	private ListView mAreaList;
	private ListView mAgeList;
	private ListView mQuoteList;
	private PopupWindowComfirmListener mListener;

	public interface PopupWindowComfirmListener {
		void onclick(Map<String, Map<String, Object>> map);
	}

	private ScreeningPopWindow(LayoutInflater inflater, View anchor, Map<String, List<Map<String, Object>>> map) {
		mAnchor = anchor;
		View view = inflater.inflate(R.layout.popup_screening, null);
		// Each data list is read from the map by a fixed key, and the three lists are kept in
		// fields so that confirm can read their checked positions.
		mAreaList = setList(view, R.id.screening_area_list, map.get("areaList"));
		mAgeList = setList(view, R.id.screening_age_list, map.get("ageList"));
		mQuoteList = setList(view, R.id.screening_quote_list, map.get("quoteList"));
		view.findViewById(R.id.screening_confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 三列都没选时给出空的map
				Map<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
				// When at least one list has a choice, all three keys are filled, with an empty
				// map for each list left unchecked. For example, choosing only an age gives
				// area={} and quote={}.
				if (mAreaList.getCheckedItemPosition() != ListView.INVALID_POSITION
						|| mAgeList.getCheckedItemPosition() != ListView.INVALID_POSITION
						|| mQuoteList.getCheckedItemPosition() != ListView.INVALID_POSITION) {
					result.put("area", getChecked(mAreaList));
					result.put("age", getChecked(mAgeList));
					result.put("quote", getChecked(mQuoteList));
				}
				// Relies on setOnComfirmClick having been called before this point.
				mListener.onclick(result);
			}
		});
		mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// As with the class list popup, a transparent background lets outside touches close the
		// window.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setOutsideTouchable(true);
	}

	/**
	 * Every list uses the platform single-choice row and binds only the county key to its text, so
	 * each data map must carry that key.
	 */
	private ListView setList(View view, int id, List<Map<String, Object>> data) {
		ListView listView = (ListView) view.findViewById(id);
		// Single-choice mode is what makes getCheckedItemPosition return the chosen row, and it
		// lets the row's radio mark follow the choice.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new SimpleAdapter(view.getContext(), data,
				android.R.layout.simple_list_item_single_choice,
				new String[] { "county" }, new int[] { android.R.id.text1 }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// 背景是白色，不随主题改字色
				TextView textView = (TextView) super.getView(position, convertView, parent);
				textView.setTextColor(Color.BLACK);
				return textView;
			}
		});
		return listView;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> getChecked(ListView listView) {
		int position = listView.getCheckedItemPosition();
		if (position == ListView.INVALID_POSITION) {
			return new HashMap<String, Object>();
		}
		return (Map<String, Object>) listView.getItemAtPosition(position);
	}

	public static ScreeningPopWindow getInterface(LayoutInflater inflater, View anchor,
			Map<String, List<Map<String, Object>>> map) {
		return new ScreeningPopWindow(inflater, anchor, map);
	}

	public void setOnComfirmClick(PopupWindowComfirmListener listener) {
		mListener = listener;
	}

	public void show() {
		mWindow.showAsDropDown(mAnchor);
	}

	public PopupWindow getWindow() {
		return mWindow;
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
