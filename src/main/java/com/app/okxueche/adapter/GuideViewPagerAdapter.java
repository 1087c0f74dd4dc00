/*
 * Pager adapter for guide pages that behaves exactly like MainClassPageAdapter over a fixed list
 * of views.
 */
package com.app.okxueche.adapter;

import android.view.View;

import java.util.List;

/**
 * 引导页的适配器，与MainClassPageAdapter相同。
 */
public class GuideViewPagerAdapter extends MainClassPageAdapter {

	public GuideViewPagerAdapter(List<View> views) {
		super(views);
	}
}
