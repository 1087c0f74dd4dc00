/*
 * Drives the coach search, filter result, nearby training field and school map screens under
 * Robolectric, and checks what they show and which screen each one starts next. The expectations
 * are pinned to the coach and school data these screens load. Most tests open a screen through
 * search or open, then wait for list rows or map markers by handing lists or markers to until.
 * They then act with click, tap or performClick and read the Intent that started returns. The
 * helpers build string extras, fetch the latest popup, read list rows and collect school ids from
 * the map markers in marker order.
 */
package com.app.okxueche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.okxueche.activity.CoachInfoActivity;
import com.app.okxueche.activity.CoachMapActivity;
import com.app.okxueche.activity.NearByTrainingFieldActivity;
import com.app.okxueche.activity.ScreeningResultActivity;
import com.app.okxueche.activity.SearchCoachActivity;
import com.app.okxueche.activity.WebViewActivity;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 搜索教练、精选结果、附近练车场、驾校地图 */
public class CoachSearchTest extends AppTestBase {

	/**
	 * Runs before every test, so a test that needs another position, like the map re-sort test,
	 * has to overwrite MyApplication.location after this.
	 */
	@Before
	public void located() {
		// 首页定位后才会打开这些界面
		MyApplication.location = new BDLocation(39.98, 116.31, "北京市", "海淀区", "中关村大街", "27号");
	}

	@Test
	@Config(qualifiers = "w320dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchListsCoachesOfFirstAgeClassAndOpensOne() throws Exception {
		SearchCoachActivity a = search("1");
		String t = texts(a.getWindow().getDecorView());
		// The whole screen text is passed as the message, so a failure shows what was actually on
		// screen.
		assertTrue(t, t.contains("普通班(C1手动挡)") && t.contains("18-30岁（青年学员)"));
		// the age box, the class title and 详 stand apart on a narrow screen
		View title = a.findViewById(R.id.nav_title_img);
		// The w320dp qualifier forces the narrow width, and each check compares a right edge with
		// the next left edge, so any overlap fails.
		assertTrue(a.findViewById(R.id.nav_age_layout).getRight() <= title.getLeft());
		assertTrue(title.getRight() <= a.findViewById(R.id.nav_line).getLeft());
		lists((ListView) a.findViewById(R.id.coach_list), "王建国", "李秀英", "张伟", "刘强", "赵磊");
		// Position 1 is the second row, 李秀英, whose expected coachesId is 2. The classId 101 is the
		// class that studentClassId 1 resolved to, not the studentClassId itself.
		click((ListView) a.findViewById(R.id.coach_list), 1);
		Intent next = started(a);
		assertEquals(CoachInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("coachesId"));
		assertEquals("101", next.getStringExtra("classId"));
	}

	@Test
	public void switchToC2ReloadsCoachesAndSchools() throws Exception {
		SearchCoachActivity a = search("1");
		a.findViewById(R.id.nav_title_img).performClick();
		// popup() returns the most recently shown popup, so it must be called after the click that
		// opens it.
		ListView offered = (ListView) popup().getContentView().findViewById(R.id.popup_class_listview);
		assertEquals(1, offered.getCount());
		// The only entry offered is the one clicked, and the C2 title and age range checked below
		// come from that choice.
		click(offered, 0);
		lists((ListView) a.findViewById(R.id.coach_list), "王建国", "李秀英", "陈静");
		String t = texts(a.getWindow().getDecorView());
		assertTrue(t, t.contains("普通班(C2自动档)") && t.contains("18-40岁"));
		assertFalse(popup().isShowing());
		// Three markers are awaited but only two school ids are expected, because schools() skips
		// markers without extra info.
		until(markers(map(a), 3));
		// Both sides are turned into sets, so marker order does not matter here.
		assertEquals(set(Arrays.asList("1", "4")), set(schools(map(a))));
	}

	@Test
	public void questionsTurnInTheSearchBoxUntilTheScreenCloses() throws Exception {
		// The questions are stored as a JSON array string under the questions key before the
		// screen starts, so the search box has them to turn through.
		MyApplication.config.edit().putString("questions", "[\"科目一考试多少分及格？\",\"学车一般需要多长时间？\"]").commit();
		// The timer snapshot is taken before the start so the screen's own timers can be told
		// apart: at least one must be new while the screen is open, and after destroy onlyTimers
		// gets the snapshot.
		Set<String> before = timers();
		// Uses start rather than open because the controller is needed to destroy the screen.
		ActivityController<SearchCoachActivity> screen = start(SearchCoachActivity.class, extras("studentClassId", "1"));
		assertTrue(texts(screen.get().getWindow().getDecorView()).contains("科目一考试多少分及格？"));
		assertFalse(before.containsAll(timers()));
		screen.destroy();
		onlyTimers(before);
	}

	@Test
	public void unknownClassLeavesNoLoadingDialog() throws Exception {
		// Class 99 matches no class in the loaded data, and the test only requires that the latest
		// dialog ends up not showing.
		open(SearchCoachActivity.class, extras("studentClassId", "99"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	@Test
	public void ageChoiceOffersTheOtherAgesAndReloadsCoaches() throws Exception {
		SearchCoachActivity a = search("1");
		View age = a.findViewById(R.id.nav_age_layout);
		assertEquals(View.VISIBLE, age.getVisibility());
		age.performClick();
		ListView offered = (ListView) popup().getContentView().findViewById(R.id.popup_class_listview);
		// Class 1 with the 18-30 age selected offers two entries, and position 0 picks the 31-45
		// age checked below.
		assertEquals(2, offered.getCount());
		click(offered, 0);
		lists((ListView) a.findViewById(R.id.coach_list), "王建国", "李秀英", "刘强", "陈静");
		assertTrue(texts(a.getWindow().getDecorView()).contains("31-45岁（中年学员)"));
	}

	@Test
	public void ageChoiceHiddenUnlessThreeC1Ages() throws Exception {
		SearchCoachActivity a = search("2");
		assertTrue(texts(a.getWindow().getDecorView()).contains("60天速成班(C1手动挡)"));
		// Class 2 is a C1 class too, but its age box is GONE, which is the contrast with the
		// VISIBLE box for class 1 above.
		assertEquals(View.GONE, a.findViewById(R.id.nav_age_layout).getVisibility());
	}

	@Test
	public void mapTabShowsSchoolsOfTheClass() throws Exception {
		SearchCoachActivity a = search("1");
		a.findViewById(R.id.coach_map).performClick();
		// The idle lets the tab switch finish before the isShown checks run.
		idle(300);
		assertTrue(a.findViewById(R.id.map_view).isShown());
		assertFalse(a.findViewById(R.id.coach_list).isShown());
		// The address joins the district, street and number of the location set before each test.
		assertTrue(texts(a.getWindow().getDecorView()).contains("您现在的位置：海淀区中关村大街27号"));
		// Four markers against three school ids, so one marker carries no extra info.
		until(markers(map(a), 4));
		assertEquals(set(Arrays.asList("1", "2", "3")), set(schools(map(a))));
		a.findViewById(R.id.coach_list_btn).performClick();
		idle(300);
		assertTrue(a.findViewById(R.id.coach_list).isShown());
	}

	@Test
	public void filterNeedsAChoiceThenOpensResults() throws Exception {
		// 首页保存的区县
		MyApplication.config.edit().putString("areajson",
				"[{\"id\":1,\"county\":\"海淀区\"},{\"id\":2,\"county\":\"朝阳区\"},{\"id\":3,\"county\":\"东城区\"}]").commit();
		SearchCoachActivity a = search("1");
		a.findViewById(R.id.jx_coach_layout).performClick();
		PopupWindow filter = popup();
		View content = filter.getContentView();
		// Confirming with nothing picked must only toast; started then returns null because no
		// screen was opened.
		content.findViewById(R.id.screening_confirm_btn).performClick();
		assertEquals("请先选择精选条件", ShadowToast.getTextOfLatestToast());
		assertNull(started(a));
		// Area row 0 is 海淀区 with id 1, which becomes county "1". Age row 1 becomes year "2". No
		// price is chosen, so price is the empty string.
		click((ListView) content.findViewById(R.id.screening_area_list), 0);
		click((ListView) content.findViewById(R.id.screening_age_list), 1);
		content.findViewById(R.id.screening_confirm_btn).performClick();
		Intent next = started(a);
		assertEquals(ScreeningResultActivity.class.getName(), next.getComponent().getClassName());
		// The title carries the class type wrapped in nested small tags, which the results screen
		// receives as is.
		assertEquals("普通班<small><small>(C1手动挡)</small></small>", next.getStringExtra("title"));
		assertEquals("101", next.getStringExtra("classId"));
		assertEquals("1", next.getStringExtra("county"));
		assertEquals("2", next.getStringExtra("year"));
		assertEquals("", next.getStringExtra("price"));
		assertFalse(filter.isShowing());
	}

	@Test
	public void detailOpensClassIntroduction() throws Exception {
		SearchCoachActivity a = search("1");
		a.findViewById(R.id.nav_text).performClick();
		Intent next = started(a);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		WebViewActivity page = open(WebViewActivity.class, next.getExtras());
		assertTrue(texts(page.getWindow().getDecorView()).contains("普通班介绍"));
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.frame_layout)).getChildAt(0);
		// The URL uses the test server's port and the studentClassId 1 from the search, not the
		// classId 101.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/classIntroduction.do?studentClassId=1",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void screeningResultsFilteredSortedAndOpenCoach() throws Exception {
		// 精选弹窗确定时传的参数
		ScreeningResultActivity a = open(ScreeningResultActivity.class, extras("title", "普通班<small><small>(C1手动挡)</small></small>",
				"classId", "101", "county", "1", "year", "2", "price", ""));
		ListView list = results(a);
		lists(list, "王建国", "赵磊", "李秀英", "张伟");
		// Position 1 in this order is 赵磊, whose expected coachesId is 6.
		click(list, 1);
		Intent next = started(a);
		assertEquals(CoachInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6", next.getStringExtra("coachesId"));
		assertEquals("101", next.getStringExtra("classId"));
	}

	@Test
	public void screeningWithoutMatchSaysSo() throws Exception {
		// County 3 (东城区 in the saved area list) is expected to yield no coach. The extras also
		// leave out year and price.
		open(ScreeningResultActivity.class, extras("title", "普通班", "classId", "101", "county", "3"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "暂无符合条件的教练".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void nearbySchoolMarkerOpensItsCoaches() throws Exception {
		NearByTrainingFieldActivity a = open(NearByTrainingFieldActivity.class, null);
		BaiduMap map = map(a);
		// Five markers but four school ids, and no school from Shanghai is expected.
		until(markers(map, 5));
		assertTrue(texts(a.getWindow().getDecorView()).contains("附近练车场"));
		// the Beijing schools only, not those in Shanghai
		assertEquals(set(Arrays.asList("1", "2", "3", "4")), set(schools(map)));
		// tap converts this point to screen pixels. The point is where school 2 is expected, and
		// it matches the coordinates the school map test checks.
		tap(a, new LatLng(39.962, 116.298));
		Intent next = started(a);
		assertEquals(ScreeningResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("fahrschuleId"));
		ScreeningResultActivity result = open(ScreeningResultActivity.class, next.getExtras());
		lists(results(result), "张伟", "赵磊");
		assertTrue(texts(result.getWindow().getDecorView()).contains("练车场"));
	}

	@Test
	public void mapTouchResortsSchoolsByDistanceFromThePoint() throws Exception {
		// Replaces the position set before each test, so the first marker order is the one for
		// this point.
		MyApplication.location = new BDLocation(39.99, 116.43, "北京市", "朝阳区", "北四环东路", "1号");
		NearByTrainingFieldActivity a = open(NearByTrainingFieldActivity.class, null);
		BaiduMap map = map(a);
		until(markers(map, 5));
		assertEquals(Arrays.asList("3", "4", "1", "2"), schools(map));
		// Each tap re-sorts the markers, so every touched point gets its own expected order.
		tap(a, new LatLng(39.95, 116.31));
		assertEquals(Arrays.asList("2", "1", "4", "3"), schools(map));
		tap(a, new LatLng(39.99, 116.33));
		assertEquals(Arrays.asList("1", "2", "3", "4"), schools(map));
	}

	@Test
	public void schoolMapFromCoachInfoShowsTheSchool() throws Exception {
		CoachInfoActivity info = open(CoachInfoActivity.class, extras("coachesId", "3", "classId", "101"));
		shows(info, "西山驾校");
		TextView school = (TextView) info.findViewById(R.id.school_text);
		Spanned text = (Spanned) school.getText();
		// The school name is a ClickableSpan, and calling its onClick directly triggers it without
		// a touch.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(school);
		Intent next = started(info);
		assertEquals(CoachMapActivity.class.getName(), next.getComponent().getClassName());
		CoachMapActivity a = open(CoachMapActivity.class, next.getExtras());
		assertTrue(texts(a.getWindow().getDecorView()).contains("驾校地址：海淀区西三环北路8号"));
		BaiduMap map = map(a);
		assertEquals(1, map.getMarkers().size());
		assertEquals(39.962, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(116.298, map.getMarkers().get(0).getPosition().longitude, 1e-9);
		// Only the latitude of the center is checked, and it matches the single marker.
		assertEquals(39.962, map.getCenter().latitude, 1e-9);
	}

	/**
	 * Every class this file searches lists 王建国, so waiting for that row means the list has loaded.
	 */
	private SearchCoachActivity search(String studentClassId) throws Exception {
		SearchCoachActivity a = open(SearchCoachActivity.class, extras("studentClassId", studentClassId));
		shows(a, "王建国");
		return a;
	}

	private static HashSet<String> set(List<String> ids) {
		return new HashSet<String>(ids);
	}

	/**
	 * The arguments alternate key then value, e.g. ("a","1","b","2") puts a=1 and b=2. An odd
	 * count reads past the end at the last key.
	 */
	private static Bundle extras(String... pairs) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < pairs.length; i += 2) {
			bundle.putString(pairs[i], pairs[i + 1]);
		}
		return bundle;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static ListView results(Activity a) {
		// Results live in a fragment in frame_layout whose root view is the ListView.
		return (ListView) a.getFragmentManager().findFragmentById(R.id.frame_layout).getView();
	}

	private static BaiduMap map(Activity a) {
		return ((MapView) a.findViewById(R.id.map_view)).getMap();
	}

	private void click(ListView list, int position) {
		// getChildAt counts only laid-out children, so the first visible position is subtracted.
		// For example, position 1 with first visible 0 gives child 1. The idle afterwards lets the
		// click's work run.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
		idle(300);
	}

	private void tap(Activity a, LatLng point) {
		MapView view = (MapView) a.findViewById(R.id.map_view);
		// The map projection turns the LatLng into pixels. A DOWN at time 0 and an UP at 10 ms on
		// the same pixel form a tap.
		android.graphics.Point p = view.getMap().getProjection().toScreenLocation(point);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
		idle(100);
	}

	/** 等到列表的行依次是这些教练 */
	private void lists(final ListView list, String... names) throws Exception {
		// The comparison is of the full ordered list, so an extra, missing or reordered row keeps
		// waiting.
		final List<String> expected = Arrays.asList(names);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).equals(expected);
			}
		});
	}

	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built fresh from the adapter with no convertView, so rows that are not
			// laid out are counted too, unlike with getChildAt.
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.coach_name)).getText().toString());
		}
		return names;
	}

	/** 地图上驾校标注的顺序 */
	private static List<String> schools(BaiduMap map) {
		List<String> ids = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			// Markers without extra info are skipped, and the rest keep their map order.
			if (marker.getExtraInfo() != null) {
				ids.add(marker.getExtraInfo().getString("fahrschuleId"));
			}
		}
		return ids;
	}

	private static Callable<Boolean> markers(final BaiduMap map, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Requires the exact count, not a minimum.
				return map.getMarkers().size() == count;
			}
		};
	}
}
