/*
 * A ViewPager that turns to the next page on a timer and keeps a row of dot indicators in step
 * with the selected page. start builds the dots, the adapter and the page listener, then posts a
 * Runnable to a main-thread Handler. Each run of that Runnable turns one page and posts itself
 * again. Detaching the view removes the pending run.
 */
package com.app.okxueche.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.okxueche.adapter.MainClassPageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：每隔一段时间翻到下一页，下方圆点标出当前页。
 */
public class MyImgScroll extends ViewPager {

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int mCount;
	private int mTime;
	/**
	 * Wraps from the last page back to the first: with 3 pages, page 2 goes to (2+1)%3 = 0. The
	 * Runnable is posted only when start saw more than one page, so mCount is not 0 here.
	 */
	private Runnable mNext = new Runnable() {
		@Override
		public void run() {
			setCurrentItem((getCurrentItem() + 1) % mCount);
			mHandler.postDelayed(this, mTime);
		}
	};

	public MyImgScroll(Context context) {
		super(context);
	}

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(Activity activity, List<View> views, int ms, LinearLayout dots,
			int dotLayout, final int dotId, final int focused, final int normal) {
		// Removing any pending turn first keeps repeated start calls from running two timers at
		// once.
		mHandler.removeCallbacks(mNext);
		mCount = views.size();
		mTime = ms;
		dots.removeAllViews();
		final List<View> dotViews = new ArrayList<View>();
		for (int i = 0; i < mCount; i++) {
			View dot = activity.getLayoutInflater().inflate(dotLayout, dots, false);
			dots.addView(dot);
			View dotView = dot.findViewById(dotId);
			// The first dot starts focused to match page 0 of the new adapter.
			dotView.setBackgroundResource(i == 0 ? focused : normal);
			dotViews.add(dotView);
		}
		// Dropping the old listeners stops page changes from updating dot lists built by earlier
		// start calls.
		clearOnPageChangeListeners();
		setAdapter(new MainClassPageAdapter(views));
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dotViews.size(); i++) {
					dotViews.get(i).setBackgroundResource(i == position ? focused : normal);
				}
			}
		});
		if (mCount > 1) {
			mHandler.postDelayed(mNext, ms);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this removal the Handler would keep calling setCurrentItem on a view that is no
		// longer shown.
		mHandler.removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
