/*
 * Exercises the coach detail, introduction, payment and my-coach screens against the
 * BackendServer's coaches 1 to 3. Each test opens a screen with extras shaped as the app's own
 * callers send them and waits for server text with shows. Taps are checked by reading the intent
 * they start, without following it. Collecting, commenting and the my-coach screen behave
 * differently depending on whether registered stored a user. Several tests confirm that a change
 * made on one screen appears on a freshly opened one, which proves it reached the server.
 */
package com.app.okxueche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.okxueche.activity.CoachInfoActivity;
import com.app.okxueche.activity.CoachIntroductionActivity;
import com.app.okxueche.activity.CoachMapActivity;
import com.app.okxueche.activity.CollectionCoachActivity;
import com.app.okxueche.activity.CouponListActivity;
import com.app.okxueche.activity.MyCollectionCoachListActivity;
import com.app.okxueche.activity.PayInfoActivity;
import com.app.okxueche.activity.RegistActivity;
import com.app.okxueche.activity.SearchCoachActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CoachInfoTest extends AppTestBase {

	/** the extras ScreeningResultActivity and SearchCoachActivity give CoachInfoActivity */
	private static Bundle coach(String coachesId, String classId) {
		Bundle bundle = new Bundle();
		bundle.putString("coachesId", coachesId);
		bundle.putString("classId", classId);
		return bundle;
	}

	/** as CoachInfoActivity opens the introduction on a tab */
	private static Bundle tab(int currentItem) {
		Bundle bundle = coach("1", "101");
		bundle.putInt("currentItem", currentItem);
		return bundle;
	}

	private static Bundle title() {
		Bundle bundle = new Bundle();
		bundle.putString("title", "我的教练");
		return bundle;
	}

	/**
	 * Returns null when the tap starts nothing. opens then fails when it reads the component.
	 */
	private static Intent tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return started(activity);
	}

	private static void opens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	private void toast(final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Waits for the coach's name header before tapping collect, then waits for the label change,
	 * so the server has stored the collection before this returns.
	 */
	private CoachInfoActivity collect(String coachesId, String classId, String name) throws Exception {
		CoachInfoActivity info = open(CoachInfoActivity.class, coach(coachesId, classId));
		shows(info, name + "教练");
		info.findViewById(R.id.sc_layout).performClick();
		shows(info, "已收藏");
		return info;
	}

	@Test
	public void coachInfoShowsCoachAndCoupons() throws Exception {
		registered();
		CoachInfoActivity info = open(CoachInfoActivity.class, coach("1", "101"));
		shows(info, "王建国教练");
		// Takes a snapshot of all visible text once the screen has loaded. Each expected fragment
		// is checked as a substring and named in the failure message.
		String all = texts(info.getWindow().getDecorView());
		for (String text : new String[] { "男", "45岁", "15年", "捷达", "海淀驾校", "110108001", "普通班学费", "￥4200",
				"36位学员关注王建国教练", "1张x300元教练推荐奖励", "3人x50元推荐学员奖励", "收藏教练" }) {
			assertTrue(text, all.contains(text));
		}
		opens(CouponListActivity.class, tap(info, R.id.coupon_layout));
	}

	@Test
	public void collectAndCancelAreStoredOnServer() throws Exception {
		registered();
		collect("2", "101", "李秀英");
		CoachInfoActivity again = open(CoachInfoActivity.class, coach("2", "101"));
		// A new screen shows the collection counted and marked, so the server stored it.
		shows(again, "22位学员关注");
		assertTrue(texts(again.getWindow().getDecorView()).contains("已收藏"));
		again.findViewById(R.id.sc_layout).performClick();
		shows(again, "收藏教练");
		CoachInfoActivity third = open(CoachInfoActivity.class, coach("2", "101"));
		// One follower fewer after the cancel, 22 down to 21, and the collected label is gone.
		shows(third, "21位学员关注");
		assertFalse(texts(third.getWindow().getDecorView()).contains("已收藏"));
	}

	@Test
	public void collectNeedsRegisteredStudent() throws Exception {
		CoachInfoActivity info = open(CoachInfoActivity.class, coach("1", "101"));
		shows(info, "王建国教练");
		// Without a stored user, the coupon row is hidden and collect sends the user to
		// registration.
		assertEquals(View.GONE, info.findViewById(R.id.coupon_layout).getVisibility());
		opens(RegistActivity.class, tap(info, R.id.sc_layout));
		// A student id the server does not know makes the collect request fail. A toast appears
		// and the label stays unchanged.
		MyApplication.config.edit().putString("user", "{\"studentId\":99,\"phone\":\"13900000000\"}").commit();
		info.findViewById(R.id.sc_layout).performClick();
		toast("收藏失败");
		assertTrue(texts(info.getWindow().getDecorView()).contains("收藏教练"));
	}

	@Test
	public void coachInfoOpensTabsMapAndPay() throws Exception {
		registered();
		CoachInfoActivity info = open(CoachInfoActivity.class, coach("1", "101"));
		shows(info, "王建国教练");
		int[] rows = { R.id.coach_js, R.id.coach_service, R.id.coach_pj };
		// The three rows open the introduction at tabs 0, 1 and 2 in that order, each passing the
		// coach and class ids along.
		for (int i = 0; i < rows.length; i++) {
			Intent next = tap(info, rows[i]);
			opens(CoachIntroductionActivity.class, next);
			assertEquals(i, next.getIntExtra("currentItem", -1));
			assertEquals("1", next.getStringExtra("coachesId"));
			assertEquals("101", next.getStringExtra("classId"));
		}
		TextView school = (TextView) info.findViewById(R.id.school_text);
		assertTrue(school.getMovementMethod() instanceof LinkMovementMethod);
		((Spanned) school.getText()).getSpans(0, school.length(), ClickableSpan.class)[0].onClick(school);
		Intent map = started(info);
		opens(CoachMapActivity.class, map);
		// The map intent carries the school's coordinates and name, with the address joined from
		// district, street and number without separators.
		assertEquals(39.985, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(116.305, map.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("海淀驾校", map.getStringExtra("schoolName"));
		assertEquals("海淀区中关村大街27号", map.getStringExtra("schoolAddress"));
		Intent pay = tap(info, R.id.confirm_btn);
		opens(PayInfoActivity.class, pay);
		assertEquals("1", pay.getStringExtra("coachesId"));
		assertEquals("101", pay.getStringExtra("classId"));
	}

	@Test
	public void introductionShowsItsPages() throws Exception {
		// Opening on tab 1 selects the service tab and leaves the introduction tab unselected. The
		// other pages' texts still load.
		CoachIntroductionActivity intro = open(CoachIntroductionActivity.class, tab(1));
		shows(intro, "王建国教练");
		ViewPager pager = (ViewPager) intro.findViewById(R.id.introduction_viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(intro.findViewById(R.id.coach_service_layout).isSelected());
		assertFalse(intro.findViewById(R.id.coach_js_layout).isSelected());
		shows(intro, "教学耐心细致，通过率高。");
		shows(intro, "服务：一人一车，随到随学");
		// Tapping the comment tab both turns the pager and moves the selected state.
		intro.findViewById(R.id.coach_pj_layout).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(intro.findViewById(R.id.coach_pj_layout).isSelected());
		ListView comments = (ListView) intro.findViewById(R.id.pj_listview);
		// Both comments come from the server. Each row item is the adapter's map, with the text
		// under comment.
		assertEquals(2, comments.getCount());
		assertEquals("讲解清楚，推荐。", ((Map<?, ?>) comments.getItemAtPosition(0)).get("comment"));
	}

	@Test
	public void writtenCommentIsStoredAndListed() throws Exception {
		registered();
		CoachIntroductionActivity intro = open(CoachIntroductionActivity.class, tab(2));
		shows(intro, "讲解清楚，推荐。");
		// With a stored user, the write bar opens the comment popup.
		writeButton(intro).performClick();
		((EditText) intro.findViewById(R.id.pj_edittext)).setText("教练讲得很好");
		// Idling lets the popup lay out before the send button's position is read for the touch.
		idle(100);
		touch(intro, intro.findViewById(R.id.send_pl));
		shows(intro, "教练讲得很好");
		// The new comment carries the stored user's name, and a fresh screen lists it too, so the
		// server kept it.
		shows(intro, "张小明");
		shows(open(CoachIntroductionActivity.class, tab(2)), "教练讲得很好");
	}

	@Test
	public void commentNeedsRegistrationAndText() throws Exception {
		CoachIntroductionActivity intro = open(CoachIntroductionActivity.class, tab(2));
		shows(intro, "讲解清楚，推荐。");
		// With no user, the write bar opens registration. After registered, the same bar opens the
		// popup instead.
		writeButton(intro).performClick();
		opens(RegistActivity.class, started(intro));
		registered();
		writeButton(intro).performClick();
		assertEquals(View.VISIBLE, intro.findViewById(R.id.pj_popup).getVisibility());
		// Sending empty text is refused with a toast, and the popup stays open.
		intro.findViewById(R.id.send_pl).performClick();
		toast("请输入评论内容！");
		assertEquals(View.VISIBLE, intro.findViewById(R.id.pj_popup).getVisibility());
	}

	/** a finger's tap at the middle of the view, dispatched to the window, so whatever covers it takes the tap */
	private void touch(Activity activity, View view) {
		// Takes the centre of the view in window coordinates. A 100x40 view at (20,300) is tapped
		// at (70,320).
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// DOWN at time 0 and UP 10ms later at the same point make a plain tap, not a move or a
		// long press.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	/** the comment page's 写评论 bar (the popup holds a view of the same id) */
	private static View writeButton(Activity intro) {
		return ((View) intro.findViewById(R.id.pj_listview).getParent()).findViewById(R.id.bottom_write_pj_layout);
	}

	@Test
	public void payShowsOrderAndUnpaidAnswer() throws Exception {
		registered();
		PayInfoActivity pay = open(PayInfoActivity.class, coach("1", "101"));
		shows(pay, "王建国教练");
		String all = texts(pay.getWindow().getDecorView());
		assertTrue(all.contains("普通班"));
		assertTrue(all.contains("￥4200"));
		pay.findViewById(R.id.pay_btn).performClick();
		shows(pay, "未支付");
	}

	@Test
	public void myCoachShowsReferringCoachAndButtons() throws Exception {
		registered();
		collect("2", "101", "李秀英");
		// The controller is kept so the screen can be recreated below.
		ActivityController<CollectionCoachActivity> screen = start(CollectionCoachActivity.class, title());
		CollectionCoachActivity mine = screen.get();
		shows(mine, "是这名教练推荐您的哦");
		String all = texts(mine.getWindow().getDecorView());
		assertTrue(all.contains("我的教练"));
		// The coach shown is coach 1, the referring one, although coach 2 was just collected. The
		// details button below confirms this with its ids.
		assertTrue(all.contains("王建国"));
		// The label has non-breaking spaces around the dot, so plain spaces would not match.
		assertTrue(all.contains("普通班\u00a0·\u00a0学费"));
		opens(MyCollectionCoachListActivity.class, tap(mine, R.id.my_collection_coach_btn));
		Intent other = tap(mine, R.id.other_coach_btn);
		opens(SearchCoachActivity.class, other);
		// The other-coach button passes the student's class id on to the search.
		assertEquals("1", other.getStringExtra("studentClassId"));
		Intent details = tap(mine, R.id.query_info_btn);
		opens(CoachInfoActivity.class, details);
		assertEquals("1", details.getStringExtra("coachesId"));
		assertEquals("101", details.getStringExtra("classId"));
		// as after a rotation
		screen.recreate();
		// Recreation runs the screen's start-up again, and the referral text has to come back on
		// its own.
		shows(screen.get(), "是这名教练推荐您的哦");
	}

	@Test
	public void myCoachWithoutReferralPicksByCityOrShowsEmpty() throws Exception {
		// With no stored user, the city and district saved in the config choose the coach.
		MyApplication.config.edit().putString("city", "北京市").putString("district", "海淀区").commit();
		CollectionCoachActivity mine = open(CollectionCoachActivity.class, title());
		shows(mine, "系统经筛选");
		shows(mine, "王建国");
		// The collected-coaches button is hidden when there is no user.
		assertEquals(View.GONE, mine.findViewById(R.id.my_collection_coach_btn).getVisibility());
		// A chosen city overrides the located one. With no coach in that city, the empty message
		// appears.
		MyApplication.config.edit().putBoolean("isSelectCity", true).putString("selectCity", "广州").commit();
		shows(open(CollectionCoachActivity.class, title()), "亲，您还没有教练哦！");
	}

	@Test
	public void collectedCoachesListOpensCoach() throws Exception {
		registered();
		// A registered student with no collections sees the empty-list message.
		shows(open(MyCollectionCoachListActivity.class, null), "您还没有收藏教练哦！");
		collect("3", "103", "张伟");
		MyCollectionCoachListActivity list = open(MyCollectionCoachListActivity.class, null);
		shows(list, "张伟");
		shows(list, "￥3900");
		// The rows' ListView is read as the first child of the frame layout.
		ListView rows = (ListView) ((ViewGroup) list.findViewById(R.id.frame_layout)).getChildAt(0);
		// Clicking row 0 starts the coach screen with that row's coach and class ids.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent next = started(list);
		opens(CoachInfoActivity.class, next);
		assertEquals("3", next.getStringExtra("coachesId"));
		assertEquals("103", next.getStringExtra("classId"));
	}
}
