/*
 * Divider look and item-click callback that ListViewFragment reads when building its list.
 */
package com.app.okxueche.entiy;

import android.graphics.drawable.Drawable;

import com.app.okxueche.fragment.ListViewFragment;

public class ListLayoutParams {
	public Drawable divider;
	public int dividerHeight;
	public ListViewFragment.OnListClick listClick;
}
