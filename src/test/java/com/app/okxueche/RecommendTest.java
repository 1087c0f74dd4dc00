/*
 * Robolectric tests for the referral screens, the share action and the web page. Each test opens a
 * screen, clicks views and checks both the texts the screen shows and the activity it starts next.
 * A call to registered() partway through a test changes the routing of clicks made after it. For
 * example, the recommend button leads to registration before that call and to sharing after it.
 * Screens that load data are read only after shows() or idle() has given the load time to finish.
 */
package com.app.okxueche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.okxueche.activity.AccountNumberInfoActivity;
import com.app.okxueche.activity.BankAccountActivity;
import com.app.okxueche.activity.RecommendStudentActivity;
import com.app.okxueche.activity.RecommendStudentMainActivity;
import com.app.okxueche.activity.RecommendStudentPmActivity;
import com.app.okxueche.activity.RecommendStudentTwoActivity;
import com.app.okxueche.activity.RegistActivity;
import com.app.okxueche.activity.ShareActivity;
import com.app.okxueche.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Referral pages, sharing and the web page. */
public class RecommendTest extends AppTestBase {

	@Test
	public void earningsShowCountTotalAndReferrals() throws Exception {
		// Registering first matters: without it, the same screen shows the no-referral text and
		// the ￥0 total checked in the next test.
		registered();
		RecommendStudentActivity screen = open(RecommendStudentActivity.class, null);
		// Waits for the first referral's name before any text is read, so the checks below see the
		// filled list.
		shows(screen, "李雷");
		assertEquals("您已成功在30天内推荐\u00a02\u00a0名朋友来学车，加油啊!", text(screen, R.id.rec_success_count));
		// 300 is the sum of the two rewards listed below, 200 + 100.
		assertEquals("￥300", text(screen, R.id.rec_success_price));
		// texts() joins every text in the window with newlines. The check below therefore expects
		// name, phone and reward for each row, one row after the other in list order.
		String all = texts(screen.getWindow().getDecorView());
		assertTrue(all, all.contains("李雷\n13911112222\n￥200\n韩梅梅\n13933334444\n￥100"));
		// assertOpens clicks and compares the started component's class name. The three buttons
		// lead to the ranking, sharing and the intro page.
		assertOpens(screen, R.id.rec_paiming_btn, RecommendStudentPmActivity.class);
		assertOpens(screen, R.id.rec_tuijian_btn, ShareActivity.class);
		assertOpens(screen, R.id.nav_text, RecommendStudentMainActivity.class);
	}

	@Test
	public void noReferralsKeepZeroTotal() throws Exception {
		RecommendStudentActivity screen = open(RecommendStudentActivity.class, null);
		// Nothing waits on a name here, so a fixed idle lets the load finish before the texts are
		// read. The total must read ￥0, not blank.
		idle(500);
		assertEquals("您还没有成功推荐的朋友", text(screen, R.id.rec_success_count));
		assertEquals("￥0", text(screen, R.id.rec_success_price));
	}

	@Test
	public void introPagesArrowsAndRecommendButton() throws Exception {
		RecommendStudentMainActivity screen = open(RecommendStudentMainActivity.class, null);
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
		View left = screen.findViewById(R.id.recommend_left_arrow);
		View right = screen.findViewById(R.id.recommend_right_arrow);
		// On the first page the left arrow is hidden. A right click moves to page 1, shows the
		// left arrow and hides the right one; a left click reverses all three.
		assertEquals(View.GONE, left.getVisibility());
		right.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());
		left.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		// Before registered() the recommend button goes to registration, while the ranking button
		// opens either way. After registration the same recommend button opens sharing.
		assertOpens(screen, R.id.tuijian_now_btn, RegistActivity.class);
		assertOpens(screen, R.id.tuijian_paiming_btn, RecommendStudentPmActivity.class);
		registered();
		assertOpens(screen, R.id.tuijian_now_btn, ShareActivity.class);
	}

	@Test
	public void introAccountRowByUserAndBankAccount() throws Exception {
		RecommendStudentMainActivity screen = open(RecommendStudentMainActivity.class, null);
		// The account row has three outcomes: registration when signed out, bank-account entry
		// when signed in with no stored account, and account info once a bankAccount JSON is in
		// the config preferences.
		assertOpens(screen, R.id.recommend_account_layout, RegistActivity.class);
		registered();
		assertOpens(screen, R.id.recommend_account_layout, BankAccountActivity.class);
		MyApplication.config.edit().putString("bankAccount",
				"{\"bankId\":1,\"bankAccount\":\"6222000011112222\",\"userName\":\"张小明\",\"bankName\":\"工商银行\"}").commit();
		// Only the account-info route is checked for the fromRecommend=true extra.
		assertTrue(assertOpens(screen, R.id.recommend_account_layout, AccountNumberInfoActivity.class)
				.getBooleanExtra("fromRecommend", false));
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void rankingHighestFirstAndRecommendForUser() throws Exception {
		registered();
		RecommendStudentPmActivity screen = open(RecommendStudentPmActivity.class, null);
		shows(screen, "王芳");
		String all = texts(screen.getWindow().getDecorView());
		// The indexOf checks require the four names in strictly rising positions, so the ranking
		// runs in that order. The award and the rank line are each padded with no-break spaces.
		int a = all.indexOf("王芳");
		int b = all.indexOf("赵强");
		int c = all.indexOf("张小明");
		int d = all.indexOf("刘洋");
		assertTrue(all, a < b && b < c && c < d && all.contains("已奖励\u00a0\u00a0800元") && all.contains("第\u00a04\u00a0名"));
		assertOpens(screen, R.id.tuijian_now_btn, ShareActivity.class);
	}

	@Test
	public void rankingRecommendSendsUnregisteredToRegistration() throws Exception {
		RecommendStudentPmActivity screen = open(RecommendStudentPmActivity.class, null);
		// Without registered() this button leads to registration instead of sharing.
		assertOpens(screen, R.id.tuijian_now_btn, RegistActivity.class);
	}

	@Test
	public void standalonePageShowsPromptAndButtonsOpenNothing() throws Exception {
		registered();
		RecommendStudentTwoActivity screen = open(RecommendStudentTwoActivity.class, null);
		assertEquals("我推荐我赚钱", text(screen, R.id.nav_title));
		assertEquals("马上就会有大把的钱了，填写账号收钱吧", text(screen, R.id.recommend_account_text));
		// None of the three buttons may start anything; started() returns null after each click
		// even though the student is registered.
		for (int id : new int[] { R.id.tuijian_now_btn, R.id.tuijian_paiming_btn, R.id.recommend_account_layout }) {
			screen.findViewById(id).performClick();
			assertNull(started(screen));
		}
	}

	@Test
	public void shareSendsReferralTextWithUserId() throws Exception {
		registered();
		ShareActivity screen = open(ShareActivity.class, null);
		screen.findViewById(R.id.share_btn).performClick();
		// The chooser wraps the real SEND intent in EXTRA_INTENT. Its plain text ends with the
		// referral code, which is the signed-in student's id, 1.
		Intent chooser = started(screen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("推荐码：1"));
	}

	@Test
	public void webPageLoadsUrlFromOurServer() throws Exception {
		Bundle extras = new Bundle();
		extras.putString("title", "普通班介绍");
		extras.putString("url", "http://app.example/classIntroduction.do?studentClassId=1");
		WebViewActivity screen = open(WebViewActivity.class, extras);
		assertEquals("普通班介绍", text(screen, R.id.nav_title));
		// The WebView has no id; it is the first child of frame_layout.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(R.id.frame_layout)).getChildAt(0);
		assertEquals("http://127.0.0.1:" + server.getPort() + "/classIntroduction.do?studentClassId=1",
				shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * The cast means a view of another type throws ClassCastException, and an unknown id gives a
	 * NullPointerException.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the intent so callers can check extras. If nothing was started, intent is null and
	 * the comparison fails with a NullPointerException rather than an assertion message.
	 */
	private static Intent assertOpens(Activity screen, int id, Class<?> next) {
		screen.findViewById(id).performClick();
		Intent intent = started(screen);
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
