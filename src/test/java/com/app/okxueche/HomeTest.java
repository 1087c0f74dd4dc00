/*
 * Drives the home screen and the screens it opens, using Robolectric. Tests open MainActivity
 * through open or a kept ActivityController, and wait through until on the ads, class pager,
 * question switcher or red point. They then check toasts, dialogs and the Intent that started
 * returns. Some tests prepare config entries, the update agent's latest version or ANDROID_ID
 * before the home screen opens. The update test resets the agent in finally, so the version it set
 * does not outlast that test.
 */
package com.app.okxueche;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.app.okxueche.activity.AccountNumberInfoActivity;
import com.app.okxueche.activity.BankAccountActivity;
import com.app.okxueche.activity.CollectionCoachActivity;
import com.app.okxueche.activity.CouponListActivity;
import com.app.okxueche.activity.MainActivity;
import com.app.okxueche.activity.MessageActivity;
import com.app.okxueche.activity.PersonalCenterActivity;
import com.app.okxueche.activity.RegistActivity;
import com.app.okxueche.activity.SearchCoachActivity;
import com.app.okxueche.activity.SearchProvinceActivity;
import com.app.okxueche.activity.XcpqActivity;
import com.app.okxueche.standin.ConsultService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and the screens it opens: city, personal center, consult. */
public class HomeTest extends AppTestBase {

	/** The next screen the activity started, checked to be that one. */
	private static Intent opens(Activity activity, Class<?> screen) {
		Intent next = started(activity);
		// Compares class names null-safely, so passing null asserts that nothing was started, and
		// the Intent or null is returned.
		assertEquals(screen == null ? null : screen.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	private Callable<Boolean> visible(final View view, final int visibility) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == visibility;
			}
		};
	}

	/** The class pager's item showing that class name. */
	private static View classItem(Activity home, String name) {
		// Each pager child is a page holding class items, and the search stops at the first item
		// whose class_name text matches.
		ViewGroup pager = (ViewGroup) home.findViewById(R.id.main_class_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(i);
			for (int j = 0; j < page.getChildCount(); j++) {
				TextView text = (TextView) page.getChildAt(j).findViewById(R.id.class_name);
				if (name.equals(text.getText().toString())) {
					// Returns the whole item rather than its TextView, so a performClick reaches
					// the item's own listener.
					return page.getChildAt(j);
				}
			}
		}
		// Fails with the class name when no page holds it.
		throw new AssertionError("no class " + name);
	}

	@Test
	public void adsShowAndOpenTheirScreen() throws Exception {
		MainActivity home = open(MainActivity.class, null);
		final ViewPager ads = (ViewPager) home.findViewById(R.id.roll_viewPager);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the adapter is set and at least two pages are laid out before
				// counting.
				return ads.getAdapter() != null && ads.getChildCount() >= 2;
			}
		});
		assertEquals(3, ads.getAdapter().getCount());
		// There are three ads and three indicator children in roll_vb.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.roll_vb)).getChildCount());
		for (int i = 0; i < ads.getChildCount(); i++) {
			// Each ad view is tagged with its image URL, and the one ending in /img/ad2.png is the
			// ad expected to open the class 1 search.
			if (((String) ads.getChildAt(i).getTag()).endsWith("/img/ad2.png")) {
				ads.getChildAt(i).performClick();
			}
		}
		assertEquals("1", opens(home, SearchCoachActivity.class).getStringExtra("studentClassId"));
	}

	/** Either child (Robolectric's shadow turns the shown child but always fills the second). */
	private Callable<Boolean> says(final TextSwitcher switcher, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) switcher.getChildAt(0)).getText().toString().equals(text)
						|| ((TextView) switcher.getChildAt(1)).getText().toString().equals(text);
			}
		};
	}

	@Test
	public void questionsAreSavedAndTurnInTheSwitcherUntilHomeCloses() throws Exception {
		Set<String> before = timers();
		ActivityController<MainActivity> screen = start(MainActivity.class, null);
		MainActivity home = screen.get();
		TextSwitcher switcher = (TextSwitcher) home.findViewById(R.id.bottom_zx_textswitcher);
		until(says(switcher, "科目一考试多少分及格？"));
		// The questions loaded by home are saved in MyApplication, four of them, with the second
		// one awaited next.
		assertEquals(4, MyApplication.getQuestions().length());
		assertEquals("C1和C2驾照有什么区别？", MyApplication.getQuestions().getString(1));
		// Seeing the second question appear shows that the switcher turns.
		until(says(switcher, "C1和C2驾照有什么区别？"));
		screen.destroy();
		onlyTimers(before);
	}

	@Test
	public void cityClassTypesShowAndOpenSearchCoach() throws Exception {
		MainActivity home = open(MainActivity.class, null);
		// 二人一车专享班 appears only in the Beijing list, which the city change test relies on.
		shows(home, "二人一车专享班");
		assertEquals("北京", MyApplication.getSelectCity());
		classItem(home, "60天速成班").performClick();
		assertEquals("2", opens(home, SearchCoachActivity.class).getStringExtra("studentClassId"));
	}

	@Test
	public void defaultClassTapAsksForServedOrChosenCity() throws Exception {
		// 广州 is stored as the chosen city, and it is expected not to be served, so the tap only
		// toasts.
		MyApplication.config.edit().putString("selectCity", "广州").commit();
		MainActivity home = open(MainActivity.class, null);
		classItem(home, "普通班").performClick();
		assertEquals("您所在的城市还未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
		opens(home, null);
		MyApplication.config.edit().remove("selectCity").commit();
		// With no stored city and the baidu.location property cleared, the same tap expects the
		// province picker.
		System.clearProperty("baidu.location");
		home = open(MainActivity.class, null);
		classItem(home, "普通班").performClick();
		assertEquals("亲～，您还未选择城市哦，请先选择城市!", ShadowToast.getTextOfLatestToast());
		opens(home, SearchProvinceActivity.class);
	}

	@Test
	public void classArrowsFollowThePages() throws Exception {
		MainActivity home = open(MainActivity.class, null);
		final ViewPager pager = (ViewPager) home.findViewById(R.id.main_class_viewpager);
		View left = home.findViewById(R.id.main_arrow_left);
		View right = home.findViewById(R.id.main_arrow_right);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return pager.getAdapter().getCount() == 2;
			}
		});
		// On the first page only the right arrow shows, and the arrows must follow both button
		// clicks and setCurrentItem.
		arrows(pager, left, right, 0, View.GONE, View.VISIBLE);
		right.performClick();
		arrows(pager, left, right, 1, View.VISIBLE, View.GONE);
		left.performClick();
		arrows(pager, left, right, 0, View.GONE, View.VISIBLE);
		pager.setCurrentItem(1);
		arrows(pager, left, right, 1, View.VISIBLE, View.GONE);
	}

	private static void arrows(ViewPager pager, View left, View right, int page, int leftShown, int rightShown) {
		assertEquals(page, pager.getCurrentItem());
		assertEquals(leftShown, left.getVisibility());
		assertEquals(rightShown, right.getVisibility());
	}

	@Test
	public void redPointShowsNewItemsUntilSeen() throws Exception {
		registered();
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		View red = home.get().findViewById(R.id.message_red_point);
		until(visible(red, View.VISIBLE));
		// Seconds since the epoch. Storing it as the last-seen time for messages, coupons and
		// courses is expected to hide the red point on resume.
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		MyApplication.config.edit().putString("messagelasttime", now).putString("couponlasttime", now)
				.putString("courselasttime", now).commit();
		home.pause().resume();
		until(visible(red, View.GONE));
	}

	@Test
	public void registPromptOnlyForUnregistered() throws Exception {
		MainActivity home = open(MainActivity.class, null);
		TextView regist = (TextView) home.findViewById(R.id.regist_text);
		assertEquals(View.VISIBLE, regist.getVisibility());
		assertEquals("您未注册", regist.getText().toString());
		regist.performClick();
		opens(home, RegistActivity.class);
		registered();
		home = open(MainActivity.class, null);
		assertEquals(View.GONE, home.findViewById(R.id.regist_text).getVisibility());
	}

	@Test
	public void backTwiceExits() throws Exception {
		MainActivity home = open(MainActivity.class, null);
		// Only ACTION_DOWN is dispatched. The first press is consumed with a toast, and the second
		// press finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(home.dispatchKeyEvent(back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void updateCheckOffersNewerVersion() throws Exception {
		UpdateResponse latest = new UpdateResponse();
		latest.version = "2.0";
		latest.target_size = "6M";
		latest.updateLog = "新增在线咨询";
		UmengUpdateAgent.setLatestVersion(latest);
		try {
			open(MainActivity.class, null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
			assertTrue(shadowOf(dialog).getMessage().toString().contains("最新版本：2.0"));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work the positive button posted before checking the download.
			idle(0);
			assertEquals(latest, UmengUpdateAgent.getDownloaded());
		} finally {
			UmengUpdateAgent.setLatestVersion(null);
			UmengUpdateAgent.startDownload(null, null);
		}
	}

	@Test
	public void chosenCityIsStoredAndItsClassesLoad() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		shows(home, "二人一车专享班");
		home.findViewById(R.id.location_layout).performClick();
		// Home is paused before the picker opens and resumed after, as when returning from another
		// screen, so the stored city is read on resume.
		controller.pause();
		SearchProvinceActivity province = Robolectric.buildActivity(SearchProvinceActivity.class, started(home)).setup().get();
		((ListView) ((ViewGroup) province.findViewById(R.id.frame_layout)).getChildAt(0)).performItemClick(null, 1, 1);
		// Item 1 in the picker is 上海, which must be stored, marked as chosen, and end the picker.
		assertEquals("上海", MyApplication.getSelectCity());
		assertTrue(MyApplication.getIsSelectCity());
		assertTrue(province.isFinishing());
		controller.resume();
		final View pager = home.findViewById(R.id.main_class_viewpager);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !texts(pager).contains("二人一车专享班");
			}
		});
		assertEquals("上海", ((TextView) home.findViewById(R.id.location_city_name)).getText().toString());
		// Only the two Shanghai classes are expected, in this order.
		assertEquals("普通班\n60天速成班\n", texts(pager));
	}

	@Test
	public void personalCenterShowsPhoneAndOpensRows() throws Exception {
		registered();
		MainActivity home = open(MainActivity.class, null);
		home.findViewById(R.id.personal_center_btn).performClick();
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, started(home)).setup().get();
		assertEquals("13800138000", ((TextView) center.findViewById(R.id.personal_phone)).getText().toString());
		// rows and targets run in parallel. A null target means the row opens nothing, which for a
		// registered user is the phone row.
		int[] rows = { R.id.personal_phone, R.id.personal_message, R.id.personal_coupon, R.id.personal_xcpq,
				R.id.personal_coach, R.id.personal_account };
		Class<?>[] targets = { null, MessageActivity.class, CouponListActivity.class, XcpqActivity.class,
				CollectionCoachActivity.class, BankAccountActivity.class };
		for (int i = 0; i < rows.length; i++) {
			center.findViewById(rows[i]).performClick();
			Intent next = opens(center, targets[i]);
			// Only the coach row passes a title.
			assertEquals(rows[i] == R.id.personal_coach ? "我的教练" : null, next == null ? null : next.getStringExtra("title"));
		}
	}

	@Test
	public void personalCenterUnregisteredAndSavedAccount() throws Exception {
		// With a saved bank account, the account row opens the account info screen instead of
		// BankAccountActivity.
		MyApplication.config.edit().putString("bankAccount", "{\"bankAccount\":\"6222020200112233\"}").commit();
		PersonalCenterActivity center = open(PersonalCenterActivity.class, null);
		TextView phone = (TextView) center.findViewById(R.id.personal_phone);
		assertEquals("您未注册", phone.getText().toString());
		phone.performClick();
		opens(center, RegistActivity.class);
		center.findViewById(R.id.personal_account).performClick();
		opens(center, AccountNumberInfoActivity.class);
	}

	@Test
	public void consultRegistersUserAndOpensChat() throws Exception {
		// The device id becomes the consult user while unregistered, and the user id "1" replaces
		// it after registered().
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
		open(MainActivity.class, null);
		assertEquals("a1b2c3d4e5", ConsultService.getRegisteredUser());
		registered();
		MainActivity home = open(MainActivity.class, null);
		assertEquals("1", ConsultService.getRegisteredUser());
		home.findViewById(R.id.bottom_zx).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("在线咨询", shadowOf(dialog).getTitle().toString());
		assertEquals("咨询用户：1", shadowOf(dialog).getMessage().toString());
	}
}
