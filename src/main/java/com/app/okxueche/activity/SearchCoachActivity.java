/*
 * Shows the coaches for one student class, as a list on the first page of a two-page flipper and
 * as a map on the second. On start it requests the class comparison info and stores the C1 and C2
 * entry lists in ageMap. It then picks the first C1 entry as nowAgeMap, which loads the map
 * fragment's school data and requests the coach list. The title popup switches between C1 and C2,
 * and the age popup picks another entry of the current type; each choice repeats the same
 * getSchoolData then setAgeTitle pair. title and nowAgeMap stay null until the class request
 * answers, yet the popups, screening and coach detail all read them, and a timer rotates question
 * texts in the IM button until onDestroy cancels it.
 */
package com.app.okxueche.activity;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.adapter.PopWindowAdapter;
import com.app.okxueche.adapter.SearchCoachListAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.fragment.CoachFragment;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.view.ClassPopupWindow;
import com.app.okxueche.view.IMButtonLayout;
import com.app.okxueche.view.ScreeningPopWindow;
import com.baidu.mapapi.map.MyLocationConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

//搜索驾校

public class SearchCoachActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.coach_map)
	private Button mCoachMap;
	@ViewInject(R.id.coach_viewflipper)
	private ViewFlipper mCoachViewFlipper;
	@ViewInject(R.id.coach_list_btn)
	private Button mCoachList;
	@ViewInject(R.id.popupwindow_bg)
	private View mPopupwindowBg;
	@ViewInject(R.id.nav_icon)
	private ImageView mNavIcon;
	@ViewInject(R.id.nav_title_img)
	private RelativeLayout mNavTitleImg;

	@ViewInject(R.id.nav_text)
	private TextView mNavText;
	@ViewInject(R.id.nav_line)
	private View mNavLine;

	@ViewInject(R.id.nav_title_class)
	private TextView mNavTitleClass;
	@ViewInject(R.id.nav_age_class)
	private TextView mNavAgeClass;
	@ViewInject(R.id.nav_age_layout)
	private RelativeLayout mNavAgeLayout;
	@ViewInject(R.id.nav_age_icon)
	private ImageView mNavAgeIcon;
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	/**
	 * Not injected: this layout and mImButtonLayout live inside coachListView, so initView looks
	 * them up after inflating that view.
	 */
	private RelativeLayout mJxCoachLayout;
	private IMButtonLayout mImButtonLayout;
	@ViewInject(R.id.top_layout)
	private RelativeLayout mTopLayout;
	private SearchCoachListAdapter searchCoachListAdapter;
	private View coachListView;
	private View mapView;
	private ListView listView;
	private GetTask getClassTask;
	/**
	 * The currently chosen entry of ageMap; its coachesClassId drives the fragment data, the coach
	 * list, the detail page and the screening page.
	 */
	private Map<String, Object> nowAgeMap;
	/**
	 * Either "c1" or "c2", used as the key into ageMap; it starts at "c1" to match the class
	 * callback, which picks from the C1 list first.
	 */
	private String nowTitleType = "c1";
	/**
	 * Filled only by the class callback, under the keys "c1" and "c2"; readers check each list for
	 * null and emptiness before use.
	 */
	private Map<String, List<Map<String, Object>>> ageMap = new HashMap<String, List<Map<String, Object>>>();
	private String title;
	/**
	 * Grows without wrapping; the timer reads it modulo the list size, so with three questions the
	 * shown indexes run 0, 1, 2, 0, 1 and so on.
	 */
	private int zxIndex = 0;//当前搜索框里的资讯
	private CoachFragment coachFragment;
	private String studentClassId;
	private GetTask getCoachsTask;
	private Timer timer;
	private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	@Override
	protected int getLayoutId() {
		return R.layout.search_coach;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		mNavTitle.setVisibility(View.GONE);
		mNavTitleImg.setVisibility(View.VISIBLE);
		mNavText.setText("详");
		mNavText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mNavText.setVisibility(View.VISIBLE);
		mNavLine.setVisibility(View.VISIBLE);

		mNavText.setOnClickListener(this);

		// Only class "1" keeps the age selector visible for now; the class callback later sets its
		// visibility again from the C1 list size.
		studentClassId = mIntent.getStringExtra("studentClassId");
		if (!studentClassId.equals("1")) {
			mNavAgeLayout.setVisibility(View.GONE);
		}
		// Starts the class request early; its callback fills the title, ageMap and nowAgeMap that
		// the click handlers rely on.
		getClasses();
		mNavTitleImg.setOnClickListener(this);
		mNavAgeLayout.setOnClickListener(this);
		mCoachList.setOnClickListener(this);
		mCoachMap.setOnClickListener(this);
		// The list page is marked selected because coachListView is added as flipper child 0,
		// which is shown first.
		mCoachList.setSelected(true);
		coachListView = inflater.inflate(R.layout.search_coach_list, null);

		initImageFetcher(AppUtil.convertDpToPx(78));
		listView = (ListView) coachListView.findViewById(R.id.coach_list);
		Log.d("TAG", "1");
		mJxCoachLayout = (RelativeLayout) coachListView
				.findViewById(R.id.jx_coach_layout);
		mJxCoachLayout.setOnClickListener(this);
		mImButtonLayout = (IMButtonLayout) coachListView
				.findViewById(R.id.im_button_layout);
		// Child index 0 of the flipper; the coach_list_btn and coach_map cases switch pages by
		// these indexes.
		mCoachViewFlipper.addView(coachListView);

		searchCoachListAdapter = new SearchCoachListAdapter(mImageFetcher);
		listView.setAdapter(searchCoachListAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The class id comes from the current nowAgeMap selection rather than from the
				// tapped row; only coachesId is taken from the row.
				Map<String, Object> map = (Map<String, Object>) listView
						.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("classId",
						AppUtil.getString(nowAgeMap, "coachesClassId"));
				bundle.putString("coachesId",
						AppUtil.getString(map, "coachesId"));
				pushView(CoachInfoActivity.class, bundle);
			}
		});

		mapView = inflater.inflate(R.layout.nearby_trainingfield, null);
		RelativeLayout mapViewTitle = (RelativeLayout) mapView.findViewById(R.id.top_layout);
		// The inflated map layout carries its own top bar, which is hidden so only this activity's
		// navigation shows.
		mapViewTitle.setVisibility(View.GONE);
		// Child index 1 of the flipper, shown by the coach_map button.
		mCoachViewFlipper.addView(mapView);

		mCoachViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
		mCoachViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_out));

		JSONArray jsonArray = MyApplication.getQuestions();
		final List<String> list = AppUtil.JsonArrayToListString(jsonArray);
		// With no questions the timer is never created, so onDestroy's null check skips it;
		// otherwise the first question shows at once and the next one every 5000 ms after a 5000
		// ms delay.
		if (list != null && list.size() > 0) {
			mImButtonLayout.getTextSwitcher().setText(list.get(zxIndex));
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the text switcher update is
					// posted to the UI thread.
					thisActivity.runOnUiThread(new Runnable() {
						public void run() {
							mImButtonLayout
									.getTextSwitcher()
									.setText(
											list.get(++zxIndex % list.size()));
						}
					});
				}
			}, 5000, 5000);
		}
		mImButtonLayout.setOnClickListener(new IMButtonLayout.OnClickListener() {
			@Override
			public void click(View view) {
				pushChatActivity();
			}
		});

		// 初始化Fragment标签
		setDefaultFragment();
	}

	/**
	 * Delegates to the fragment created in setDefaultFragment, so it must not run before that
	 * fragment exists.
	 */
	private void getSchoolData(String classId) {
		coachFragment.getSchoolData(classId);
	}

	/**
	 * Puts a new CoachFragment into map_framelayout and keeps the reference that getSchoolData
	 * uses.
	 */
	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		coachFragment = new CoachFragment();
		transaction.replace(R.id.map_framelayout, coachFragment);
		transaction.commit();
	}

	/**
	 * 获得车类
	 */
	private void getClasses() {
		// The class request is keyed only by the studentClassId read from the intent; its answer
		// goes to getClassesUichange.
		Map<String, String> params = new HashMap<String, String>();
		params.put("studentClassId", studentClassId);
		getClassTask = GetTask.getInterface();
		getClassTask
				.getString(
						"http://app.example/jiaxiao/student/getClassComparisonInfo.do",
						params, getClassesUichange);
	}

	private GetTask.GetUiChange getClassesUichange = new GetTask.GetUiChange() {
		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			hideDialog();
			String str = (String) result;
			Log.d("TAG", "str=" + str);
			JSONObject dataJson = AppUtil.getDataJson(str);
			if (AppUtil.jsonIsNotEmpty(dataJson)) {
				JSONObject classInfoJSON = AppUtil.getJsonObject(dataJson,
						"coachesClassInfo");
				title = AppUtil.getJsonStringValue(classInfoJSON, "title");
				Log.d("TAG", "title=" + title);
				if (AppUtil.isNotEmpty(title)) {
					// The title is labelled C1 because the default selection is the first C1
					// entry.
					mNavTitleClass.setText(Html.fromHtml(title
							+ "<small><small>(C1手动挡)</small></small>"));
				}
				List<Map<String, Object>> cOneList = AppUtil
						.JsonArrayToList(AppUtil.getJsonArray(classInfoJSON,
								"c1"));
				List<Map<String, Object>> cTwoList = AppUtil
						.JsonArrayToList(AppUtil.getJsonArray(classInfoJSON,
								"c2"));
				// Stored under the same strings that nowTitleType takes, so the title popup and
				// the age popup can look lists up by the current type.
				ageMap.put("c1", cOneList);
				ageMap.put("c2", cTwoList);

				// If the C1 list is empty, nowAgeMap stays null and neither the fragment data nor
				// the coach list is requested.
				if (cOneList != null && cOneList.size() > 0) {
					// 设置C1列表
					nowAgeMap = cOneList.get(0);
					// 获得年限的教练
					getSchoolData(AppUtil.getString(nowAgeMap,
							"coachesClassId"));
					// setAgeTitle also starts the coach list request, which shows the dialog again
					// until the coach list arrives.
					setAgeTitle();
					// The age selector shows only when C1 has exactly three entries; with two or
					// four it is hidden.
					if (cOneList.size() == 3) {
						mNavAgeLayout.setVisibility(View.VISIBLE);
					} else {
						mNavAgeLayout.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Wraps the class id as the classId parameter of the coach list request.
	 */
	private void setListUi(String classId) {
		Map<String, String> params = new HashMap<String, String>();
		Log.d("TAG", "classId=" + classId);
		params.put("classId", classId);
		getCoachs(params);
	}

	private void getCoachs(Map<String, String> params) {
		getCoachsTask = GetTask.getInterface();
		getCoachsTask
				.getString(
						"http://app.example/jiaxiao/student/getOneClassCoachesInfo.do",
						params, getCoachsUiChange);
	}

	/**
	 * Answers the coach list request started by setAgeTitle.
	 */
	private GetTask.GetUiChange getCoachsUiChange = new GetTask.GetUiChange() {
		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			// The class callback hides the dialog too; this request shows it again until the list
			// arrives.
			hideDialog();
			String str = (String) result;
			List<Map<String, Object>> newlist = new ArrayList<Map<String, Object>>();
			Log.d("TAG", "str=" + str);
			// All three failure paths (empty answer, empty data, empty coach list) show the same
			// notice built from title. The adapter is refreshed only on success, so rows from the
			// previous selection stay in the list.
			if (AppUtil.isNotEmpty(str)) {
				JSONObject dataJson = AppUtil.getDataJson(str);
				if (AppUtil.jsonIsNotEmpty(dataJson)) {
					List<Map<String, Object>> list = AppUtil.JsonArrayToList(AppUtil.getJsonArray(dataJson, "coachesClassInfo"));
					Log.d("TAG", "newlist=" + list.size());
					if (list != null && list.size() > 0) {
						searchCoachListAdapter.refreshUIByReplaceData(list);
					} else {
						AppUtil.showCancelDialog(mContext, "该城市" + title + "教练正在审核中！", new View.OnClickListener() {
							public void onClick(View v) {
							}
						});
					}
				} else {
					AppUtil.showCancelDialog(mContext, "该城市" + title + "教练正在审核中！", new View.OnClickListener() {
						public void onClick(View v) {
						}
					});
				}
			} else {
				AppUtil.showCancelDialog(mContext, "该城市" + title + "教练正在审核中！", new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
			}
		}
	};

	/**
	 * Builds the age label from className plus a smaller classNameInfo part, which is empty when
	 * classNameInfo is empty. It then requests the coach list for nowAgeMap's class, so callers
	 * set nowAgeMap first.
	 */
	private void setAgeTitle() {
		String str = "";
		if (AppUtil.isNotEmpty(AppUtil.getString(nowAgeMap, "classNameInfo"))) {
			str = "（" + AppUtil.getString(nowAgeMap, "classNameInfo") + ")";
		}
		String ageTitle = AppUtil.getString(nowAgeMap, "className")
				+ "<small><small>" + str + "</small></small>";
		mNavAgeClass.setText(Html.fromHtml(ageTitle));
		setListUi(AppUtil.getString(nowAgeMap, "coachesClassId"));
	}

	@Override
	@TargetApi(11)
	public void onClick(View v) {
		// Rebuilt on every click; only the two popup cases fill and use them.
		final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		final PopWindowAdapter adapter = new PopWindowAdapter();
		switch (v.getId()) {
		case R.id.nav_title_img:
			mNavIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.white_arrow_up));
			Map<String, Object> cTwoMap = new HashMap<String, Object>();
			String smallTitle = "C1手动挡";
			// The popup offers only the other type. While C1 is current it holds one entry of type
			// "c2" labelled C2, and otherwise one entry of type "c1" labelled C1.
			if (nowTitleType.equals("c1")) {
				smallTitle = "C2自动档";
				cTwoMap.put("type", "c2");
			} else {
				cTwoMap.put("type", "c1");
			}
			cTwoMap.put("name", title + "<small><small>(" + smallTitle
					+ ")</small></small>");
			list.add(cTwoMap);
			final ClassPopupWindow window = ClassPopupWindow.getInterface(
					inflater, mTopLayout);
			adapter.refreshUIByReplaceData(list);
			window.setAdapter(adapter);
			window.show();
			showPopwindowBg();
			window.getWindow().setOnDismissListener(
					new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							mPopupwindowBg.setVisibility(View.GONE);
							mNavIcon.setImageDrawable(getResources()
									.getDrawable(R.drawable.white_arrow_down));
						}
					});
			window.setOnItemClick(new ClassPopupWindow.PopupWindowItemClickListener() {
				@Override
				public void onclick(ListView lv, AdapterView<?> parent,
						View view, int position, long id) {
					Map<String, Object> map = (Map<String, Object>) lv
							.getItemAtPosition(position);
					String type = AppUtil.getString(map, "type");
					nowTitleType = type;
					mNavTitleClass.setText(Html.fromHtml(AppUtil.getString(map,
							"name")));
					// Switching type resets the selection to the first entry of that type. If that
					// list is missing or empty, nowAgeMap keeps the previous type's entry.
					if (nowTitleType.equals("c1") && ageMap.get("c1") != null
							&& ageMap.get("c1").size() > 0) {
						nowAgeMap = ageMap.get("c1").get(0);
					} else if (nowTitleType.equals("c2") && ageMap.get("c2") != null
							&& ageMap.get("c2").size() > 0) {
						nowAgeMap = ageMap.get("c2").get(0);
					}
					getSchoolData(AppUtil.getString(nowAgeMap, "coachesClassId"));
					setAgeTitle();
					window.dismiss();
				}
			});
			break;
		case R.id.nav_age_layout:
			mNavAgeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.green_up_arrow));
			// Copied so that removing the current entry below leaves ageMap's own list untouched.
			List<Map<String, Object>> ageTitleList = ageMap.get(nowTitleType);
			List<Map<String, Object>> newAgeTitleList = new ArrayList<Map<String, Object>>();
			if (ageTitleList != null) {
				newAgeTitleList.addAll(ageTitleList);
			}
			if (newAgeTitleList != null && newAgeTitleList.size() > 0) {
				// Removes the current choice by map equality, so with three entries and the first
				// selected the popup lists the other two.
				newAgeTitleList.remove(nowAgeMap);
				final ClassPopupWindow ageWindow = ClassPopupWindow
						.getInterface(inflater, mNavAgeLayout);
				adapter.refreshUIByReplaceData(newAgeTitleList);
				ageWindow.setAdapter(adapter);
				ageWindow.show();
				showPopwindowBg();

				ageWindow.getWindow().setOnDismissListener(
						new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mPopupwindowBg.setVisibility(View.GONE);
								mNavAgeIcon
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.green_bottom_arrow));
							}
						});
				ageWindow.setOnItemClick(new ClassPopupWindow.PopupWindowItemClickListener() {
					@Override
					public void onclick(ListView lv, AdapterView<?> parent,
							View view, int position, long id) {
						Map<String, Object> map = (Map<String, Object>) lv
								.getItemAtPosition(position);
						nowAgeMap = map;
						getSchoolData(AppUtil.getString(nowAgeMap, "coachesClassId"));
						setAgeTitle();
						ageWindow.dismiss();
					}
				});
			}
			break;
		case R.id.coach_list_btn:
			mCoachList.setSelected(true);
			mCoachMap.setSelected(false);
			// Switches only when the other page is shown, which avoids replaying the fade
			// animations on the visible page.
			if (mCoachViewFlipper.getDisplayedChild() != 0) {
				mCoachViewFlipper.setDisplayedChild(0);
			}
			break;
		case R.id.coach_map:
			mCoachMap.setSelected(true);
			mCoachList.setSelected(false);
			if (mCoachViewFlipper.getDisplayedChild() != 1) {
				mCoachViewFlipper.setDisplayedChild(1);
			}
			break;
		case R.id.jx_coach_layout:
			showPopwindowBg();
			// Screening data: areaList comes from the application's area array, while ageList and
			// quoteList each hold two fixed options, ids "1" for low-to-high and "2" for
			// high-to-low.
			Map<String, List<Map<String, Object>>> map = new HashMap<String, List<Map<String, Object>>>();
			List<Map<String, Object>> areaList = AppUtil.JsonArrayToList(MyApplication.getAreas());
			map.put("areaList", areaList);

			List<Map<String, Object>> ageList = new ArrayList<Map<String, Object>>();
			Map<String, Object> ageOneMap = new HashMap<String, Object>();
			ageOneMap.put("county", "由低到高");
			ageOneMap.put("id", "1");
			ageList.add(ageOneMap);

			Map<String, Object> ageTwoMap = new HashMap<String, Object>();
			ageTwoMap.put("county", "由高到低");
			ageTwoMap.put("id", "2");
			ageList.add(ageTwoMap);
			map.put("ageList", ageList);

			List<Map<String, Object>> quoteList = new ArrayList<Map<String, Object>>();
			Map<String, Object> quoteOneMap = new HashMap<String, Object>();
			quoteOneMap.put("county", "由低到高");
			quoteOneMap.put("id", "1");
			quoteList.add(quoteOneMap);
			Map<String, Object> quoteTwoMap = new HashMap<String, Object>();
			quoteTwoMap.put("county", "由高到低");
			quoteTwoMap.put("id", "2");
			quoteList.add(quoteTwoMap);
			map.put("quoteList", quoteList);

			final ScreeningPopWindow screeningPopWindow = ScreeningPopWindow.getInterface(inflater, mJxCoachLayout, map);
			screeningPopWindow.setOnComfirmClick(new ScreeningPopWindow.PopupWindowComfirmListener() {
				@Override
				public void onclick(Map<String, Map<String, Object>> map) {
					// An empty selection only shows a toast and leaves the popup open. Otherwise
					// the chosen area, age and quote ids are passed as county, year and price with
					// the current class id.
					if (map != null && !map.isEmpty()) {
						Map<String, Object> areaMap = map.get("area");
						// This local ageMap shadows the field, which is why the title below is
						// read through SearchCoachActivity.this.
						Map<String, Object> ageMap = map.get("age");
						Map<String, Object> quoteMap = map.get("quote");
						Bundle bundle = new Bundle();
						String str = SearchCoachActivity.this.title;
						if (nowTitleType.equals("c1")) {//手动档
							str += "<small><small>(C1手动挡)</small></small>";
						} else {//自动挡
							str += "<small><small>(C2自动挡)</small></small>";
						}
						bundle.putString("title", str);
						bundle.putString("classId", AppUtil.getString(nowAgeMap, "coachesClassId"));
						bundle.putString("county", AppUtil.getString(areaMap, "id"));
						bundle.putString("year", AppUtil.getString(ageMap, "id"));
						bundle.putString("price", AppUtil.getString(quoteMap, "id"));
						pushView(ScreeningResultActivity.class, bundle);
						screeningPopWindow.dismiss();
					} else {
						AppUtil.showShortMessage(mContext, "请先选择精选条件");
					}
				}
			});
			screeningPopWindow.show();
			// Fades out and hides the dim background that showPopwindowBg showed before this
			// popup.
			screeningPopWindow.getWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopupwindowBg.setAnimation(AnimationUtils.loadAnimation(
							mContext, android.R.anim.fade_out));
					mPopupwindowBg.setVisibility(View.GONE);
				}
			});
			break;
		case R.id.nav_text:
			Bundle bundle = new Bundle();
			bundle.putString("title", title + "介绍");
			// The intro page is addressed by studentClassId, not by the selected entry.
			bundle.putString("url", "http://app.example/classIntroduction.do?studentClassId=" + studentClassId);
			pushView(WebViewActivity.class, bundle);
		default:
			break;
		}
	}

	/**
	 * 显示Popupwindow的背景
	 */
	private void showPopwindowBg() {
		// Each popup case calls this after showing its window, and each dismiss listener hides the
		// background again.
		mPopupwindowBg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
		mPopupwindowBg.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Both requests and the timer are cancelled before the base class tears down the activity,
		// so they have no pending work left.
		if (getClassTask != null) {getClassTask.cancelTask();}
		if (getCoachsTask != null) {getCoachsTask.cancelTask();}
		if (timer != null) {timer.cancel();}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setInAnimation(View view) {
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		translate.setDuration(2000);
		set.addAnimation(translate);
		set.setFillAfter(true);
		view.startAnimation(set); // start animation
	}

}
