/*
 * Shows a month calendar with previous and next arrows. A CalendarView built from the list given
 * to the constructor is added to the layout, and the label starts at the current month as
 * "yyyy.MM". Each arrow reads the month the view currently shows and moves it by one month,
 * snapped to day 1. It updates the label and calls setNowtime, and the view and label stay in step
 * only through these two listeners.
 */
package com.app.okxueche.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseFragment;
import com.app.okxueche.util.DateUtil;
import com.app.okxueche.view.CalendarView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class CalendarFragment extends BaseFragment{
	
	/**
	 * Passed straight to CalendarView. It stays null when the no-arg constructor is used.
	 */
	private List<Map<String,Object>> list;
	
	public CalendarFragment() {
		super();
	}
	
	public CalendarFragment(List<Map<String,Object>> list){
		this.list = list;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.calendarfargment, container, false);
		RelativeLayout rlView = (RelativeLayout)view.findViewById(R.id.calendar);
		final CalendarView calendarView = new CalendarView(MyApplication.mContext, null, list);
		rlView.addView(calendarView);
		
		ImageView leftButton = (ImageView)view.findViewById(R.id.calendar_lastmonth);
		ImageView rightButton = (ImageView)view.findViewById(R.id.calendar_nextmonth);
		
		final TextView textView = (TextView)view.findViewById(R.id.calendar_monthtext);
		// The label starts from the system clock, while the arrows always start from
		// calendarView.getNowtime.
		String month = DateUtil.format(System.currentTimeMillis(), "yyyy.MM");
		textView.setText(month);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long nowtime = calendarView.getNowtime();
				Calendar c = Calendar.getInstance();//获取当前日历
				c.setTimeInMillis(nowtime);
				// Calendar clamps the day when the month changes: from 31 March, subtracting a
				// month gives the last day of February. Setting DAY_OF_MONTH to 1 then gives 1
				// February, so every step lands on the first of a month.
				c.add(Calendar.MONTH, -1);
				c.set(Calendar.DAY_OF_MONTH,1);
				Log.d("TAG", "nextday="+DateUtil.format(c.getTimeInMillis(), "yyyy-MM-dd"));
				textView.setText(DateUtil.format(c.getTimeInMillis(), "yyyy.MM"));
				calendarView.setNowtime(MyApplication.mContext, c.getTimeInMillis(), null);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				long nowtime = calendarView.getNowtime();
				Calendar c = Calendar.getInstance();//获取当前日历
				c.setTimeInMillis(nowtime);
				// From 31 January, adding a month clamps to the end of February, and the next line
				// moves it to 1 February. The view always receives the first day of the new month.
				c.add(Calendar.MONTH, 1);
				c.set(Calendar.DAY_OF_MONTH,1);
				textView.setText(DateUtil.format(c.getTimeInMillis(), "yyyy.MM"));
				Log.d("TAG", "nextday="+DateUtil.format(c.getTimeInMillis(), "yyyy-MM-dd"));
				calendarView.setNowtime(MyApplication.mContext, c.getTimeInMillis(), null);
			}
		});
		return view;
	}
}
