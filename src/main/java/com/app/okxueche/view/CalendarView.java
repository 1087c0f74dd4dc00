/*
 * Draws a square month grid. The header row holds the weekday names, and each day goes in the
 * column of its weekday. Course timestamps that fall in the shown month are collected into a set
 * of day numbers, which decides which days get a filled circle. setNowtime picks the month and
 * triggers a redraw.
 */
package com.app.okxueche.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.okxueche.R;
import com.app.okxueche.util.AppUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 课程日历：画出nowtime所在的月份，有课(courseTime)的日子用绿色圆点标出。
 */
public class CalendarView extends View {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Any instant inside the month to show; it defaults to the current time.
	 */
	private long mNowtime = System.currentTimeMillis();
	private List<Map<String, Object>> mCourses;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context, AttributeSet attrs, List<Map<String, Object>> courses) {
		super(context, attrs);
		mCourses = courses;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public long getNowtime() {
		return mNowtime;
	}

	/**
	 * A null list keeps the courses already held.
	 */
	public void setNowtime(Context context, long nowtime, List<Map<String, Object>> courses) {
		mNowtime = nowtime;
		if (courses != null) {
			mCourses = courses;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 一行星期加最多六行日期，格子是正方形
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mNowtime);
		c.set(Calendar.DAY_OF_MONTH, 1);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		// Sunday gives 0, matching WEEK[0], so pos % 7 is the column.
		int first = c.get(Calendar.DAY_OF_WEEK) - 1;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);

		Set<Integer> courseDays = new HashSet<Integer>();
		if (mCourses != null) {
			Calendar d = Calendar.getInstance();
			for (Map<String, Object> map : mCourses) {
				// A missing courseTime reads as 0, the epoch, so it marks a day only if that month
				// is shown.
				d.setTimeInMillis((long) AppUtil.getDouble(map, "courseTime"));
				if (d.get(Calendar.YEAR) == year && d.get(Calendar.MONTH) == month) {
					courseDays.add(d.get(Calendar.DAY_OF_MONTH));
				}
			}
		}

		float cell = getWidth() / 7f;
		mPaint.setTextSize(cell / 3);
		// ascent is negative, so this offset moves the baseline to centre text vertically on cy.
		float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
		mPaint.setColor(getResources().getColor(R.color.text_gray));
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cell * i + cell / 2, cell / 2 + textOffset, mPaint);
		}
		for (int day = 1; day <= days; day++) {
			int pos = first + day - 1;
			float cx = cell * (pos % 7) + cell / 2;
			// The +1 skips the header row. A 31-day month starting Saturday (first 6) puts day 31
			// at pos 36, row 6, which still fits in the 7 rows of a square view.
			float cy = cell * (pos / 7 + 1) + cell / 2;
			if (courseDays.contains(day)) {
				mPaint.setColor(getResources().getColor(R.color.title_bg));
				canvas.drawCircle(cx, cy, cell * 0.4f, mPaint);
				// White text so the number stays readable over the filled circle.
				mPaint.setColor(getResources().getColor(R.color.white));
			} else {
				mPaint.setColor(getResources().getColor(R.color.black));
			}
			canvas.drawText(String.valueOf(day), cx, cy + textOffset, mPaint);
		}
	}
}
