/*
 * Robolectric tests for the signed-in student's screens: coupons and the zero-cost coupon,
 * messages with their new marks and routing, the course calendar, and the subject picker with its
 * answer skills and sign lists. The coupon, message and calendar screens store an epoch-seconds
 * time when they load, and assertStored checks that it falls within the test's run. On a second
 * visit, the messages lose their new marks. Dialog, ordering and calendar checks use the helpers
 * at the end of the class.
 */
package com.app.okxueche;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.okxueche.activity.AnswerskillsListActivity;
import com.app.okxueche.activity.CoachInfoActivity;
import com.app.okxueche.activity.CouponListActivity;
import com.app.okxueche.activity.MessageActivity;
import com.app.okxueche.activity.QuestionMainActivity;
import com.app.okxueche.activity.XcpqActivity;
import com.app.okxueche.adapter.TrafficsignListAdapter;
import com.app.okxueche.fragment.GridViewFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's own pages: coupons, messages, course calendar, questions. */
public class StudentTest extends AppTestBase {

	@Test
	public void couponsShowByTypeAndZeroCouponIsUsed() throws Exception {
		registered();
		// Taken before the screen opens so the stored time has a lower bound.
		long start = System.currentTimeMillis();
		CouponListActivity list = open(CouponListActivity.class, null);
		shows(list, "0元学车体验券");
		String all = texts(list.getWindow().getDecorView());
		// Each coupon's type, amount and the "50元 x " count line must appear somewhere in the
		// window.
		for (String s : new String[] { "我的券", "报名立减券", "￥200", "教练推荐奖励", "￥300", "推荐学员奖励", "50元 x ", "￥150" }) {
			assertTrue(s, all.contains(s));
		}
		assertStored(start, MyApplication.getCouponlasttime());
		// Using the zero coupon shows a success dialog. Confirming it closes the list, and a
		// reopened list no longer contains that coupon.
		list.findViewById(R.id.coupon_right_btn).performClick();
		dialog("您已成功使用0元学车体验券，教练会尽快与您联系！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(list.isFinishing());
		CouponListActivity again = open(CouponListActivity.class, null);
		shows(again, "报名立减券");
		assertFalse(texts(again.getWindow().getDecorView()).contains("0元学车体验券"));
	}

	@Test
	public void zeroCouponSecondUseFailsAndNoCouponsShowHint() throws Exception {
		// Checked before registered(): with no student, the list shows the no-coupons hint.
		shows(open(CouponListActivity.class, null), "目前没有优惠券哦");
		registered();
		CouponListActivity list = open(CouponListActivity.class, null);
		shows(list, "0元学车体验券");
		View use = list.findViewById(R.id.coupon_right_btn);
		use.performClick();
		dialog("您已成功使用0元学车体验券，教练会尽快与您联系！");
		// A second use of the same coupon fails with a retry message. Unlike the success case,
		// confirming that dialog leaves the list open.
		use.performClick();
		dialog("使用失败，请稍后重试！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertFalse(list.isFinishing());
	}

	@Test
	public void messagesAreFetchedStoredAndRouted() throws Exception {
		registered();
		long start = System.currentTimeMillis();
		MessageActivity fresh = open(MessageActivity.class, null);
		shows(fresh, "优惠券到账");
		String all = texts(fresh.getWindow().getDecorView());
		// On the first visit, each title is followed by a new mark, in this order.
		assertInOrder(all, "优惠券到账\n新", "学车排期\n新", "教练邀请\n新", "收款账号\n新");
		assertStored(start, MyApplication.getMessagelasttime());
		MessageActivity later = open(MessageActivity.class, null);
		shows(later, "优惠券到账");
		all = texts(later.getWindow().getDecorView());
		assertInOrder(all, "优惠券到账", "学车排期", "教练邀请", "收款账号");
		// The second visit shows the same four titles in the same order, with no new mark left.
		assertFalse(all.contains("\n新\n"));
		// The rows are the first child of frame_layout. Position 0 opens coupons, and position 2
		// opens the coach page with coachesId 1 and classId 101 taken from that message.
		ListView rows = (ListView) ((ViewGroup) later.findViewById(R.id.frame_layout)).getChildAt(0);
		rows.performItemClick(null, 0, 0);
		assertEquals(CouponListActivity.class.getName(), started(later).getComponent().getClassName());
		rows.performItemClick(null, 2, 2);
		Intent coach = started(later);
		assertEquals(CoachInfoActivity.class.getName(), coach.getComponent().getClassName());
		assertEquals("1", coach.getStringExtra("coachesId"));
		assertEquals("101", coach.getStringExtra("classId"));
	}

	@Test
	public void messagesArrivingAfterTheScreenIsLeftAreKept() throws Exception {
		registered();
		// left before the reply comes
		ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class).create().start().resume();
		// The screen is paused, saved and stopped before the reply can arrive. After restart and
		// after recreate, the messages must still show, so a reply that comes while stopped is
		// kept.
		screen.pause().saveInstanceState(new Bundle()).stop();
		idle(500);
		screen.restart().resume().visible();
		shows(screen.get(), "优惠券到账");
		screen.recreate();
		shows(screen.get(), "优惠券到账");
	}

	@Test
	public void messagesOlderThanLastTimeAreNotFetchedAndNoneShowHint() throws Exception {
		ActivityController<MessageActivity> none = start(MessageActivity.class, null);
		// With no student, the hint shows, and it still shows after a recreate.
		shows(none.get(), "好奇会收到什么消息呢？");
		none.recreate();
		shows(none.get(), "好奇会收到什么消息呢？");
		registered();
		// Sets the last time three days back, as epoch seconds in a string. Only messages newer
		// than that are fetched, so the schedule message shows and the coach invitation does not.
		MyApplication.config.edit().putString("messagelasttime", System.currentTimeMillis() / 1000 - 3 * 24 * 3600 + "").commit();
		MessageActivity list = open(MessageActivity.class, null);
		shows(list, "学车排期");
		assertFalse(texts(list.getWindow().getDecorView()).contains("教练邀请"));
	}

	@Test
	public void calendarShowsCourseDaysAndSwitchesMonths() throws Exception {
		registered();
		long start = System.currentTimeMillis();
		final XcpqActivity screen = open(XcpqActivity.class, null);
		// The calendar's month text only exists once the load has finished, so the wait targets
		// it.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.calendar_monthtext) != null;
			}
		});
		assertStored(start, MyApplication.getCourselasttime());
		TextView month = (TextView) screen.findViewById(R.id.calendar_monthtext);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy.MM").format(c.getTime()), month.getText().toString());
		// Circled course days are 8 and 22 this month, 5 and 19 next month, and none in the month
		// before this one.
		assertEquals(Arrays.asList("8", "22"), courseDays(screen));
		screen.findViewById(R.id.calendar_nextmonth).performClick();
		c.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("yyyy.MM").format(c.getTime()), month.getText().toString());
		assertEquals(Arrays.asList("5", "19"), courseDays(screen));
		screen.findViewById(R.id.calendar_lastmonth).performClick();
		screen.findViewById(R.id.calendar_lastmonth).performClick();
		c.add(Calendar.MONTH, -2);
		assertEquals(new SimpleDateFormat("yyyy.MM").format(c.getTime()), month.getText().toString());
		assertTrue(courseDays(screen).isEmpty());
	}

	@Test
	public void noCoursesShowHint() throws Exception {
		// Without registered() there are no courses, and the busy-coach hint shows.
		shows(open(XcpqActivity.class, null), "抱歉，您的教练太忙了！");
	}

	@Test
	public void subjectPickerSwapsSubjectAndSkillsOpen() throws Exception {
		QuestionMainActivity screen = open(QuestionMainActivity.class, null);
		TextView title = (TextView) screen.findViewById(R.id.nav_title_class);
		assertEquals("科目一", title.getText().toString());
		assertEquals("科一考规", ((TextView) screen.findViewById(R.id.testgauge_text)).getText().toString());
		// The title arrow opens the picker and shows the backdrop. Choosing subject four changes
		// the title and the rules label, removes the picker's layouts and hides the backdrop.
		screen.findViewById(R.id.nav_title_img).performClick();
		idle(100);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.question_main_bg).getVisibility());
		screen.findViewById(R.id.subject_four_layout).performClick();
		idle(100);
		assertEquals("科目四", title.getText().toString());
		assertEquals("科四考规", ((TextView) screen.findViewById(R.id.testgauge_text)).getText().toString());
		assertNull(screen.findViewById(R.id.subject_four_layout));
		assertEquals(View.GONE, screen.findViewById(R.id.question_main_bg).getVisibility());
		screen.findViewById(R.id.answerskills_text).performClick();
		assertEquals(AnswerskillsListActivity.class.getName(), started(screen).getComponent().getClassName());
		AnswerskillsListActivity skills = open(AnswerskillsListActivity.class, null);
		shows(skills, "科目一答题技巧");
		shows(skills, "科目四答题技巧");
		// rows numbered within their section, icon rows with their count
		shows(skills, "2\n罚款题：酒驾吊销，醉驾刑责");
		shows(skills, "1\n雨天、雾天一律减速慢行");
		shows(skills, "交警手势速记\n4个");
	}

	@Test
	public void signAndIconListsShowTheirItems() throws Exception {
		Map<String, Object> sign = new HashMap<String, Object>();
		sign.put("title", "禁令标志");
		sign.put("count", "42");
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(Arrays.asList(sign));
		TrafficsignListAdapter signs = new TrafficsignListAdapter();
		signs.refreshUIByReplaceData(items);
		// texts() ends every text with a newline, so the row "title, count" becomes "禁令标志\n42\n".
		assertEquals("禁令标志\n42\n", texts(signs.getView(0, null, null)));
		ActivityController<QuestionMainActivity> screen = start(QuestionMainActivity.class, null);
		// The fragment is built with the list through its constructor. The recreate below rebuilds
		// it from saved state, and the test passes only if that does not throw.
		screen.get().getFragmentManager().beginTransaction().add(R.id.select_subject_framelayout, new GridViewFragment(items)).commit();
		shows(screen.get(), "禁令标志");
		// as after a rotation
		screen.recreate();
	}

	@Test
	public void subjectPickerClosesOnTitleOrBackdropOnly() throws Exception {
		QuestionMainActivity screen = open(QuestionMainActivity.class, null);
		View nav = screen.findViewById(R.id.nav_title_img);
		View bg = screen.findViewById(R.id.question_main_bg);
		nav.performClick();
		idle(100);
		// Clicking subject two leaves the picker open. Only the title arrow or the backdrop closes
		// it, and each leaves the backdrop GONE.
		screen.findViewById(R.id.subject_two_layout).performClick();
		idle(100);
		assertNotNull(screen.findViewById(R.id.subject_two_layout));
		nav.performClick();
		idle(100);
		assertNull(screen.findViewById(R.id.subject_two_layout));
		assertEquals(View.GONE, bg.getVisibility());
		nav.performClick();
		idle(100);
		bg.performClick();
		idle(100);
		assertNull(screen.findViewById(R.id.subject_two_layout));
		assertEquals(View.GONE, bg.getVisibility());
	}

	/**
	 * Polls until the latest AlertDialog is showing with exactly this message, then returns it so
	 * a button can be clicked. String.valueOf turns a null message into "null", so a null message
	 * never matches.
	 */
	private AlertDialog dialog(final String message) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** the stored seconds lie between start and now */
	private static void assertStored(long start, String seconds) {
		// The millisecond start is divided down to seconds, so a value stored in the same second
		// as start still passes.
		long stored = Long.parseLong(seconds);
		assertTrue(seconds, stored >= start / 1000 && stored <= System.currentTimeMillis() / 1000);
	}

	private static void assertInOrder(String all, String... parts) {
		// at starts at -1, so a part found at index 0 passes. Each part's first occurrence must
		// come after the previous part's first occurrence.
		int at = -1;
		for (String part : parts) {
			assertTrue(part, all.indexOf(part) > at);
			at = all.indexOf(part);
		}
	}

	/** the day numbers the calendar draws on a course circle */
	private static List<String> courseDays(Activity screen) {
		// Draws the calendar's first child onto a canvas that records calls. A drawText right
		// after a drawCircle is a circled day; every drawText clears the flag, so each circle
		// yields only one text.
		final List<String> days = new ArrayList<String>();
		((ViewGroup) screen.findViewById(R.id.calendar)).getChildAt(0).draw(new Canvas() {
			boolean mCircle;

			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				mCircle = true;
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				if (mCircle) {
					days.add(text);
				}
				mCircle = false;
			}
		});
		return days;
	}
}
