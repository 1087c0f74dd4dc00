/*
 * Supplies the single-line, vertically centred, 14sp gray TextViews that a TextSwitcher alternates
 * between. The views are built from the application-wide MyApplication.mContext and not from the
 * switcher's context, so that field must be set before any switcher asks for views.
 */
package com.app.okxueche.view;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;

/**
 * TextSwitcher的工厂：每页一个单行TextView。
 */
public class ViewFactoryImpl implements ViewSwitcher.ViewFactory {

	@Override
	public View makeView() {
		TextView textView = new TextView(MyApplication.mContext);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine(true);
		textView.setTextSize(14);
		textView.setTextColor(MyApplication.mContext.getResources().getColor(R.color.text_gray));
		return textView;
	}
}
