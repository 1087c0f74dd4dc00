/*
 * A FrameLayout whose one built-in child is a TextSwitcher that slides new text in from the
 * bottom. Callers feed it texts through getTextSwitcher. A tap anywhere on the layout goes to the
 * one-method listener set through the overload below.
 */
package com.app.okxueche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.app.okxueche.R;

/**
 * 在线咨询按钮：轮播问题的TextSwitcher，整块可点。
 */
public class IMButtonLayout extends FrameLayout {

	private TextSwitcher mTextSwitcher;

	public interface OnClickListener {
		void click(View view);
	}

	public IMButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSwitcher = new TextSwitcher(context);
		// The factory has to be set before any text is shown, because the switcher builds its
		// TextViews from it.
		mTextSwitcher.setFactory(new ViewFactoryImpl());
		mTextSwitcher.setInAnimation(context, R.anim.push_bottom_in);
		mTextSwitcher.setOutAnimation(context, R.anim.push_top_in);
		addView(mTextSwitcher);
	}

	public TextSwitcher getTextSwitcher() {
		return mTextSwitcher;
	}

	/**
	 * This overload takes the nested OnClickListener type and does not hide View's own setter. It
	 * installs an adapter that forwards the tapped view.
	 */
	public void setOnClickListener(final OnClickListener listener) {
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.click(v);
			}
		});
	}
}
