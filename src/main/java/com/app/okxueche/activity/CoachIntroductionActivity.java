/*
 * Shows a coach's details in three swipeable tabs (introduction, service, comments) and lets a
 * logged-in user post a comment. initView builds the three pages, wires the tab headers and pager
 * so both stay in sync, and then calls getInfo. The getInfo response fills all three pages through
 * setDescView, setLicenseView and setCommentList. A posted comment goes through sendPl, whose
 * response reuses setCommentList. The comment popup is opened by showPjWindow and closed by
 * hidePjWindow. The two request tasks are kept in fields so onDestroy can cancel them.
 */
package com.app.okxueche.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.adapter.CoachPjAdapter;
import com.app.okxueche.adapter.MainClassPageAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.view.MTextView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoachIntroductionActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.coach_js_layout)
	private RelativeLayout mCoachJsLayout;

	@ViewInject(R.id.coach_service_layout)
	private RelativeLayout mCoachServiceLayout;

	@ViewInject(R.id.coach_pj_layout)
	private RelativeLayout mCoachPjLayout;

	@ViewInject(R.id.introduction_viewpager)
	private ViewPager mIntroductionViewPager;

	@ViewInject(R.id.js_bottom_line)
	private View mJsBottomLine;

	@ViewInject(R.id.service_bottom_line)
	private View mServiceBottomLine;

	@ViewInject(R.id.pj_bottom_line)
	private View mPjBottomLine;

	@ViewInject(R.id.confirm_btn)
	private Button mConfirmBtn;

	@ViewInject(R.id.pj_popup)
	private RelativeLayout mPjPopup;

	@ViewInject(R.id.bottom_text)
	private TextView mBottomText;

	@ViewInject(R.id.bottom_layout)
	private RelativeLayout mBottomLayout;

	@ViewInject(R.id.pj_edittext)
	private EditText mPjEditText;

	@ViewInject(R.id.send_pl)
	private TextView mSendPl;

	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;

	@ViewInject(R.id.bg)
	private View mBg;

	@ViewInject(R.id.bottom_write_pj_layout)
	private RelativeLayout mBottomWritePjLayout;

	@ViewInject(R.id.pj_arrow_icon)
	private ImageView mPjArrowIcon;

	private MainClassPageAdapter pageAdapter;

	private CoachPjAdapter listAdapter;

	private RelativeLayout mPjButton;

	private View serviceView;

	private View jsView;

	private View pjView;

	private TextView jsText;

	private MTextView serviceOneText;

	private MTextView serviceTwoText;

	private ListView pjListView;

	private RelativeLayout mPjIsEmptyLayout;

	/**
	 * Tab headers in page order: index 0 introduction, 1 service, 2 comments. These indexes must
	 * match the order of pages added to list.
	 */
	private List<RelativeLayout> buttonList = new ArrayList<RelativeLayout>();

	private List<View> list; // Tab页面列表

	private int currentItem = 0;

	private String coachesId = "";

	private String classId = "";

	private GetTask sendTask;

	@Override
	protected int getLayoutId() {
		return R.layout.coach_introduction;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setLineBackground();
		// currentItem must lie in 0..2, because setChangeSelected indexes buttonList with it
		// directly.
		currentItem = mIntent.getIntExtra("currentItem", 0);
		coachesId = mIntent.getStringExtra("coachesId");
		classId = mIntent.getStringExtra("classId");
		list = new ArrayList<View>();
		buttonList.add(mCoachJsLayout);
		buttonList.add(mCoachServiceLayout);
		buttonList.add(mCoachPjLayout);
		jsView = inflater.inflate(R.layout.coach_info_textview, null);
		serviceView = inflater.inflate(R.layout.coach_service_text, null);
		pjView = inflater.inflate(R.layout.coach_pj, null);
		// Draws the bottom bar above its siblings, so the pager content cannot cover it.
		mBottomLayout.bringToFront();
		mBg.setOnClickListener(this);
		// Giving the popup its own listener makes it clickable, so taps inside it are consumed by
		// the popup and are not handled by views beneath it.
		mPjPopup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("TAG", "2");

			}
		});
		mSendPl.setOnClickListener(this);
		mPjArrowIcon.setOnClickListener(this);

		listAdapter = new CoachPjAdapter();
		mPjIsEmptyLayout = (RelativeLayout) pjView
				.findViewById(R.id.pj_isempty_layout);
		pjListView = (ListView) pjView.findViewById(R.id.pj_listview);
		pjListView.setAdapter(listAdapter);
		// The pages are added in the same order as buttonList, so a pager position and a header
		// index always name the same tab.
		list.add(jsView);
		list.add(serviceView);
		list.add(pjView);
		pageAdapter = new MainClassPageAdapter(list);
		mIntroductionViewPager.setAdapter(pageAdapter);
		pageAdapter.notifyDataSetChanged();
		mIntroductionViewPager
				.addOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						setChangeSelected(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				});
		// The header is selected explicitly because setCurrentItem on the page already shown (for
		// example 0 at start) may not raise onPageSelected.
		setChangeSelected(currentItem);
		mIntroductionViewPager.setCurrentItem(currentItem);

		for (int i = 0; i < buttonList.size(); i++) {
			// Copies the loop index into a final local so each header's listener keeps its own
			// page index.
			final int k = i;
			buttonList.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mIntroductionViewPager.setCurrentItem(k);
					setChangeSelected(k);
				}

			});
		}
		mConfirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("classId", classId);
				bundle.putString("coachesId", coachesId);
				pushView(PayInfoActivity.class, bundle);
			}

		});
		// Runs last, so every view the response handler fills (jsView, serviceView, pjView,
		// listAdapter) already exists.
		getInfo();
	}

	private void setLineBackground() {
		mJsBottomLine
				.setBackgroundResource(R.drawable.introduction_tab_selector);
		mPjBottomLine
				.setBackgroundResource(R.drawable.introduction_tab_selector);
		mServiceBottomLine
				.setBackgroundResource(R.drawable.introduction_tab_selector);
	}

	private GetTask getInfoTask;

	/**
	 * 获取教练基本信息，驾照基本信息、评论列表
	 */
	private void getInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("coachesId", coachesId);
		getInfoTask = GetTask.getInterface();
		// Sends coachesId. The GetUiChange callbacks show a dialog before the request and hide it
		// when the result arrives.
		getInfoTask.getString("http://app.example/jiaxiao/licenseAndCoachesDescAndCommentList.do",
				params, getInfoUiChange);
	}

	private GetTask.GetUiChange getInfoUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			hideDialog();
			String resultJson = (String) result;
			if (AppUtil.isNotEmpty(resultJson)) {
				JSONObject json = AppUtil.getDataJson(resultJson);
				if (AppUtil.jsonIsNotEmpty(json)) {
					final Map<String, Object> map = AppUtil.JsonToMap(
							AppUtil.getJsonObject(json, "coachesDesc"));
					setDescView(map);
					mNavTitle.setText(AppUtil.getString(map, "name") + "教练");
					// The attention count is wrapped in big, coloured HTML, so it stands out in
					// the sentence that also repeats the coach name.
					mBottomText.setText(Html
							.fromHtml("当前已有<big><font color=\"#ec6c1f\">"
									+ AppUtil.getString(map, "attentionCount")
									+ "</font></big>位学员关注"
									+ AppUtil.getString(map, "name")
									+ "教练，快去抢名额吧！"));
					JSONArray licenses = AppUtil
							.getJsonArray(json, "license");
					setLicenseView(licenses);
					List<Map<String, Object>> commentList = AppUtil
							.JsonArrayToList(AppUtil.getJsonArray(json,
									"commentList"));
					setCommentList(commentList);
				}
			}
		}
	};

	/**
	 * 设置教练基本信息
	 */
	private void setDescView(final Map<String, Object> map) {
		// Builds the introduction text from personalDesc as HTML. It then appends a four-character
		// placeholder whose whole range 0..4 is covered by both a location image and a click span.
		jsText = (TextView) jsView.findViewById(R.id.introduction_text);
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.coach_info_location);
		ImageSpan imgSpan = new ImageSpan(mContext, bitmap);
		SpannableString spanString = new SpannableString("icon");
		spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The map keys latitude, longitude, schoolName and address are read when the icon is
		// tapped, not when the span is built. CoachMapActivity reads the same extra names.
		ClickableSpan clspan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Bundle bundle = new Bundle();
				bundle.putDouble("latitude", AppUtil.getDouble(map, "latitude"));
				bundle.putDouble("longitude", AppUtil.getDouble(map, "longitude"));
				bundle.putString("schoolName", AppUtil.getString(map, "schoolName"));
				bundle.putString("schoolAddress", AppUtil.getString(map, "address"));
				pushView(CoachMapActivity.class, bundle);
			}
		};
		spanString.setSpan(clspan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		jsText.setText(Html.fromHtml(AppUtil.getString(map, "personalDesc")));
		jsText.append(spanString);
		jsText.setClickable(true);
		// A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
		jsText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 设置服务信息
	 * 
	 * @param jsonArray
	 */
	private void setLicenseView(JSONArray jsonArray) {
		serviceOneText = (MTextView) serviceView
				.findViewById(R.id.service_one_text);
		serviceTwoText = (MTextView) serviceView
				.findViewById(R.id.service_two_text);
		serviceOneText.setTextColor(0xff4b4848);
		serviceOneText.setTextSize(TypedValue.COMPLEX_UNIT_SP , 15);
		serviceTwoText.setTextColor(0xff4b4848);
		serviceTwoText.setTextSize(TypedValue.COMPLEX_UNIT_SP , 15);
		// Only the first two license strings are shown, one per text view. Extra entries are
		// ignored. With fewer entries the remaining view keeps its previous text. A parse error is
		// logged and skipped, leaving whatever was already set.
		if (jsonArray != null) {
			Log.d("TAG", "jsonArray.toString=" + jsonArray.toString());
			try {
				if (jsonArray.length() > 0) {
					String oneStr = jsonArray.getString(0);
					Log.d("TAG", "oneStr=" + oneStr);
					serviceOneText.setMText(Html.fromHtml(oneStr));
				}
				if (jsonArray.length() > 1) {
					String twoStr = jsonArray.getString(1);
					Log.d("TAG", "twoStr=" + twoStr);
					serviceTwoText.setMText(Html.fromHtml(twoStr));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 设置评论列表
	 * 
	 * @param list
	 */
	private void setCommentList(List<Map<String, Object>> list) {
		Log.d("TAG", "list.size=" + (list != null ? list.size() : 0));
		// Both the initial load and a successful post replace the whole adapter data. A null or
		// empty list shows the empty-state layout instead of the list.
		if (list != null && list.size() > 0) {
			listAdapter.refreshUIByReplaceData(list);
			pjListView.setVisibility(View.VISIBLE);
			mPjIsEmptyLayout.setVisibility(View.GONE);
		} else {
			mPjIsEmptyLayout.setVisibility(View.VISIBLE);
			pjListView.setVisibility(View.GONE);
		}
		// Looked up inside the comments page and re-registered on every call. Setting the same
		// listener again is harmless, and clicks go to onClick through the bottom_write_pj_layout
		// id.
		mPjButton = (RelativeLayout) pjView
				.findViewById(R.id.bottom_write_pj_layout);
		mPjButton.setOnClickListener(this);
	}

	/**
	 * 显示评论框
	 */
	private void showPjWindow() {
		mBg.setVisibility(View.VISIBLE);
		// The slide-in animation is attached before the popup is made visible, so it plays on
		// show.
		mPjPopup.setAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in));
		mBottomWritePjLayout.setVisibility(View.VISIBLE);
		mPjEditText.setVisibility(View.VISIBLE);
		mPjPopup.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏评论框
	 */
	private void hidePjWindow() {
		// Does nothing if the popup is already hidden. Otherwise the popup slides out at once, and
		// the backdrop, edit field and write-comment bar are hidden 200 ms later, so the backdrop
		// stays up while the popup leaves.
		if (mPjPopup.getVisibility() == View.VISIBLE) {
			mPjPopup.setAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_out));
			mPjPopup.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mBottomWritePjLayout.setVisibility(View.GONE);
					mPjEditText.setVisibility(View.GONE);
					mBg.setVisibility(View.GONE);
					mBg.setAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.fade_out));
				}
			}, 200);
		}
	}

	/**
	 * 设置选中的标签
	 */
	private void setChangeSelected(int position) {
		// Clears every header before selecting one, so exactly one header is selected at a time.
		for (int j = 0; j < buttonList.size(); j++) {
			buttonList.get(j).setSelected(false);
		}
		buttonList.get(position).setSelected(true);
	}

	private void sendPl() {
		String str = mPjEditText.getText().toString();
		// Empty input only shows a message. Otherwise the popup closes before the request is sent
		// with coachesId and the comment text.
		if (AppUtil.isEmpty(str)) {
			AppUtil.showLongMessage(mContext, "请输入评论内容！");
		} else {
			hidePjWindow();
			Map<String, String> params = new HashMap<String, String>();
			params.put("coachesId", coachesId);
			params.put("comment", str);
			sendTask = GetTask.getInterface();
			sendTask.getString("http://app.example/jiaxiao/addComment.do",
					params, sendPlUiChange);
		}
	}

	private GetTask.GetUiChange sendPlUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			hideDialog();
			String resultJson = (String) result;
			JSONObject json = AppUtil.getDataJson(resultJson);
			if(AppUtil.jsonIsNotEmpty(json)) {
				List<Map<String, Object>> list = AppUtil.JsonArrayToList(AppUtil.getJsonArray(json, "commentList"));
				setCommentList(list);
			}
		}
	};

	@Override
	public void onClick(View view) {
		// Tapping the backdrop or the arrow closes the popup. The write-comment bar opens the
		// popup only for a logged-in user (user id above 0) and otherwise opens registration.
		switch (view.getId()) {
		case R.id.bg:
		case R.id.pj_arrow_icon:
			hidePjWindow();
			break;
		case R.id.bottom_write_pj_layout:
			if (MyApplication.getUserId() > 0) {
				showPjWindow();
			} else {
				pushView(RegistActivity.class, null);
			}
			break;
		case R.id.send_pl:
			sendPl();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Either task field stays null until its request is first made, so each is cancelled only
		// if it was started.
		if(getInfoTask != null){
			getInfoTask.cancelTask();
		}
		if(sendTask != null) {
			sendTask.cancelTask();
		}
		super.onDestroy();
	}

}
