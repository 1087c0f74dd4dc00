/*
 * Shows one coach's profile, fees and recommendation rewards for a class, and lets a signed-in
 * student collect or uncollect that coach. initView reads classId and coachesId from the launching
 * intent, sets the click listeners, then requests the coach details. getInfoUiChange fills the
 * views from the reply and records whether the coach is already collected in isCollectInt. A tap
 * on the collect row uses that flag to send either the collect or the cancel request, and their
 * callbacks flip the icon, label and flag when the server returns errorCode 0. Other taps open the
 * introduction, payment, coupon or map screens.
 */
package com.app.okxueche.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 教练信息
 * 
 */
public class CoachInfoActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.head_pic)
	private CircleImageView mHeadPic;
	@ViewInject(R.id.sex_text)
	private TextView mSexText;
	@ViewInject(R.id.age_text)
	private TextView mAgeText;
	@ViewInject(R.id.workyear_text)
	private TextView mWorkyearText;
	@ViewInject(R.id.carmodel_text)
	private TextView mCarModelText;
	@ViewInject(R.id.coupon_layout)
	private RelativeLayout mCouponLayout;
	@ViewInject(R.id.school_text)
	private TextView mSchoolText;
	@ViewInject(R.id.certif_num_text)
	private TextView mCertifNumText;
	@ViewInject(R.id.bottom_text)
	private TextView mBottomText;
	@ViewInject(R.id.class_name)
	private TextView mClassName;
	@ViewInject(R.id.class_price)
	private TextView mClassPrice;
	@ViewInject(R.id.confirm_btn)
	private Button mConfirmBtn;
	@ViewInject(R.id.sc_layout)
	private RelativeLayout mScLayout;
	@ViewInject(R.id.sc_icon)
	private ImageView mScIcon;
	@ViewInject(R.id.sc_text)
	private TextView mScText;
	@ViewInject(R.id.coach_coupon_text)
	private TextView mCoachCouponText;
	@ViewInject(R.id.coache_info_layout)
	private RelativeLayout mCoacheInfoLayout;
	@ViewInject(R.id.coach_js)
	private RelativeLayout mCoachJs;
	@ViewInject(R.id.coach_service)
	private RelativeLayout mCoachService;
	@ViewInject(R.id.coach_pj)
	private RelativeLayout mCoachPj;
	

	/**
	 * Detail request, kept so onDestroy can cancel it.
	 */
	private GetTask getInfoTask;
	/**
	 * Shared by the collect and cancel-collect requests, so it holds whichever was started last,
	 * and that is the one onDestroy cancels.
	 */
	private GetTask collectionCoacheTask;
	/**
	 * Read from the launching intent along with coachesId; both are passed on to every request and
	 * every screen opened from here.
	 */
	private String classId;
	private String coachesId;
	/**
	 * 0 means not collected, so a tap on the collect row sends the collect request; any other
	 * value sends the cancel request. It is set from the server's isCollect on load, then to 1 or
	 * 0 by the request callbacks.
	 */
	private int isCollectInt = 0;
	@Override
	protected int getLayoutId() {
		return R.layout.coach_info_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// Sets up mImageFetcher with a 75dp size; it later loads the head photo into mHeadPic.
		initImageFetcher(AppUtil.convertDpToPx(75f));
		classId = mIntent.getStringExtra("classId");
		coachesId = mIntent.getStringExtra("coachesId");
		mCouponLayout.setOnClickListener(this);
		mCoachJs.setOnClickListener(this);
		mCoachService.setOnClickListener(this);
		mCoachPj.setOnClickListener(this);
		mScLayout.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		getInfoTask();
	}

	private void getInfoTask(){
		// No request is made unless both ids are non-empty, so in that case no field is filled and
		// the info layout is never made visible here. studentId is the user id turned into text,
		// so it is sent even when that id is not positive.
		if (AppUtil.isNotEmpty(classId) && AppUtil.isNotEmpty(coachesId)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("classId", classId);
			params.put("coachesId", coachesId);
			params.put("studentId", MyApplication.getUserId() + "");
			getInfoTask = GetTask.getInterface();
			getInfoTask.getString(
					"http://app.example/jiaxiao/student/getOneCoachAndClassPriceInfo.do", params,
					getInfoUiChange);
		}
	}
	
	/**
	 * Asks the server to mark this coach as collected for the class; collectionCoacheUiChange
	 * handles the reply.
	 */
	private void collectionCoache() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("coachesId", coachesId);
		params.put("classId", classId);
		collectionCoacheTask = GetTask.getInterface();
		collectionCoacheTask.getString("http://app.example/jiaxiao/CollectionCoaches.do",
				params, collectionCoacheUiChange);
	}
	
	/**
	 * Asks the server to remove the collection; cancelCollectionCoacheUiChange handles the reply.
	 */
	private void cancelCollect() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("coachesId", coachesId);
		params.put("classId", classId);
		collectionCoacheTask = GetTask.getInterface();
		collectionCoacheTask.getString("http://app.example/jiaxiao/CancelCollectCoaches.do",
				params, cancelCollectionCoacheUiChange);		
	}

	/**
	 * 推向教练介绍详情界面
	 * 
	 * @param currentItem
	 *            :0介绍,1服务,2评价
	 */
	private void pushCoachIntroduction(int currentItem) {
		Bundle bundle = new Bundle();
		bundle.putString("coachesId", coachesId);
		bundle.putInt("currentItem", currentItem);
		bundle.putString("classId", classId);
		Log.d("TAG", "classId="+classId);
		pushView(CoachIntroductionActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The payment screen gets the same coachesId and classId pair.
		case R.id.confirm_btn:
			Bundle bundle = new Bundle();
			bundle.putString("coachesId", coachesId);
			bundle.putString("classId", classId);
			pushView(PayInfoActivity.class, bundle);
			break;
		case R.id.coach_js:// 教练介绍
			pushCoachIntroduction(0);
			break;
		case R.id.coach_service:// 教练服务
			pushCoachIntroduction(1);
			break;
		case R.id.coach_pj:// 教练评价
			pushCoachIntroduction(2);
			break;
		case R.id.sc_layout:
			// Only a positive user id counts as signed in; otherwise the registration screen opens
			// and no request is sent.
			if (MyApplication.getUserId() > 0) {
				if (isCollectInt == 0) {
					collectionCoache();
				} else {
					cancelCollect();
				}
			} else {
				pushView(RegistActivity.class, null);
			}

			break;
		case R.id.coupon_layout:
			pushView(CouponListActivity.class,null);
			break;
		default:
			break;
		}

	}
	
	
	/**
	 * Shows the loading dialog before the detail request and hides it as soon as a reply arrives,
	 * even when the reply holds no usable data.
	 */
	private GetTask.GetUiChange getInfoUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			hideDialog();
			String str = (String) result;
			JSONObject jsonObject = AppUtil.getDataJson(str);
			Log.d("TAG", "str=" + str);
			// Nothing is filled in when the data json, or the oneCoachesClassInfo map inside it,
			// is empty.
			if (AppUtil.jsonIsNotEmpty(jsonObject)) {
				final Map<String,Object> resultMap = AppUtil.JsonToMap(AppUtil.getJsonObject(jsonObject, "oneCoachesClassInfo"));
				if (resultMap != null && !resultMap.isEmpty()) {
					// The title is the coach name followed by 教练, so a name N gives N教练.
					mNavTitle.setText(AppUtil.getString(resultMap, "name") + "教练");
					mSexText.setText(AppUtil.getString(resultMap, "sexName"));
					mAgeText.setText(AppUtil.getString(resultMap, "age") + "岁");
					mWorkyearText.setText(AppUtil.getString(resultMap, "workYear") + "年");
					mCarModelText.setText(AppUtil.getString(resultMap, "carModel"));
					mSchoolText.setText(AppUtil.getString(resultMap, "schoolName"));
					// Builds a location icon and appends it after the school name. Tapping it
					// opens the map screen with the latitude, longitude, name and address, read
					// from resultMap at the moment of the tap.
					Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.coach_info_location);
					ImageSpan imgSpan = new ImageSpan(mContext, bitmap);//图片  
					ClickableSpan clspan = new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							Log.d("TAG", "2");
							Bundle bundle = new Bundle();
							bundle.putDouble("latitude", AppUtil.getDouble(resultMap, "latitude"));
							bundle.putDouble("longitude", AppUtil.getDouble(resultMap, "longitude"));
							bundle.putString("schoolName", AppUtil.getString(resultMap, "schoolName"));
							bundle.putString("schoolAddress", AppUtil.getString(resultMap, "address"));
							pushView(CoachMapActivity.class, bundle);
						}

					};//点击响应  
					SpannableString spanString = new SpannableString("icon");  
					// The range 0 to 4 covers every character of "icon", so the image hides the
					// placeholder text and the whole image is clickable.
					spanString.setSpan(imgSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
					spanString.setSpan(clspan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
					mSchoolText.append(spanString);  
					mSchoolText.setClickable(true);  
					// LinkMovementMethod passes touches on the text to the ClickableSpan; without
					// it the icon would not react to taps.
					mSchoolText.setMovementMethod(LinkMovementMethod.getInstance());
					Log.d("Tag", "lineCount="+mSchoolText.getLineCount());
					// The line count is known only after layout, so the check is posted to run
					// later. When the school name and icon fit on one line, a -5dp top margin
					// moves the text up.
					mSchoolText.post(new Runnable() {
						
						@Override
						public void run() {
							if (mSchoolText.getLineCount() == 1) {
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mSchoolText.getLayoutParams();
								layoutParams.topMargin = AppUtil.convertDpToPx(-5f);
								mSchoolText.setLayoutParams(layoutParams);
							}							
						}
					});
					mCertifNumText.setText(AppUtil.getString(resultMap, "coachesno"));
					// Puts the attention count, enlarged and orange, inside the sentence, followed
					// by the coach name.
					mBottomText
					.setText(Html
							.fromHtml("当前已有<big><font color=\"#ec6c1f\">"
									+ AppUtil.getString(resultMap, "attentionCount")
									+ "</font></big>位学员关注"
									+ AppUtil.getString(resultMap, "name")
									+ "教练，快去抢名额吧！"));
					mImageFetcher.loadImage(
							AppUtil.getString(resultMap, "personalPhotoUrl"),
							mHeadPic);
					// Falls back to plain 学费 when classType is empty.
					if(AppUtil.isNotEmpty(AppUtil.getString(resultMap, "classType"))){
						mClassName.setText(AppUtil.getString(resultMap, "classType") + "学费");
					}else{
						mClassName.setText("学费");
					}
					
					// Shrinks the currency sign twice relative to the amount, so a price of 3000
					// shows as a small ￥ followed by 3000.
					mClassPrice.setText(Html
							.fromHtml("<small><small>￥</small></small>"
									+ AppUtil.getString(resultMap, "price")));
					// Collects up to two reward lines. The coach reward, when its count is
					// positive, reads as one voucher times its price and ends with a line break.
					// The student reward follows as count people times price. Example: coach price
					// 100, student count 2 and price 50 give 1张x100元 and its msg, then 2人x50元 and
					// its msg.
					String couponText = "";
					Map<String, Object> coachesRecommendMap = AppUtil.JsonToMap(AppUtil.getJsonObject(jsonObject, "coachesRecommend"));
					if (coachesRecommendMap != null) {
						if (AppUtil.getInteger(coachesRecommendMap, "count") > 0) {
							couponText+="<font color=\"#ec6c1f\">1张x"+AppUtil.getString(coachesRecommendMap, "price")+"元</font>"+AppUtil.getString(coachesRecommendMap, "msg")+"<br>";
						}
					}
					Map<String, Object> studentRecommendMap  = AppUtil.JsonToMap(AppUtil.getJsonObject(jsonObject, "studentRecommend"));
					if (studentRecommendMap != null) {
						if (AppUtil.getInteger(studentRecommendMap, "count") > 0) {
							couponText+="<font color=\"#ec6c1f\">"+AppUtil.getString(studentRecommendMap, "count")+"人x"+AppUtil.getString(studentRecommendMap, "price")+"元</font>"+AppUtil.getString(studentRecommendMap, "msg");
						}
					}
					// The coupon row shows only when at least one reward line was added.
					if (couponText.length() > 0) {
						mCouponLayout.setVisibility(View.VISIBLE);
						mCoachCouponText.setText(Html.fromHtml(couponText));
					} else {
						mCouponLayout.setVisibility(View.GONE);
					}
					// Only a positive isCollect switches the icon and label to collected and
					// stores the value; otherwise the icon, label and flag stay unchanged.
					int isCollect = AppUtil.getJsonIntegerValue(jsonObject, "isCollect");
					if (isCollect > 0) {
						isCollectInt = isCollect;
						mScIcon.setImageDrawable(getResources().getDrawable(R.drawable.sc_icon_down));
						mScText.setText("已收藏");
					}
					// The info block is made visible only after every field above has been filled.
					mCoacheInfoLayout.setVisibility(View.VISIBLE);
				}
			}

		}
	};
	
	/**
	 * A reply counts as success only when errorCode is 0; then the icon, label and flag switch to
	 * collected. A non-zero code or text that does not parse as JSON shows a failure toast. An
	 * empty reply changes nothing except hiding the dialog.
	 */
	private GetTask.GetUiChange collectionCoacheUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			hideDialog();
			String str = (String) result;
			boolean isNotEmpty = AppUtil.isNotEmpty(str);
			try {
				if (isNotEmpty) {
					int errorCode = AppUtil.getJsonIntegerValue(new JSONObject(
							str), "errorCode");
					if (errorCode == 0) {//成功
						mScIcon.setImageDrawable(getResources().getDrawable(R.drawable.sc_icon_down));
						mScText.setText("已收藏");
						isCollectInt = 1;
					} else {
						AppUtil.showShortMessage(mContext, "收藏失败");
					}
				}
			} catch (Exception e) {
				AppUtil.showShortMessage(mContext, "收藏失败");
			}
		}
	};
	
	
	
	/**
	 * Mirrors the collect callback: errorCode 0 restores the uncollected icon and label and sets
	 * the flag to 0, while any other code or a parse error shows a submit-failure toast.
	 */
	private GetTask.GetUiChange cancelCollectionCoacheUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			hideDialog();
			String str = (String) result;
			boolean isNotEmpty = AppUtil.isNotEmpty(str);
			try {
				if (isNotEmpty) {
					int errorCode = AppUtil.getJsonIntegerValue(new JSONObject(
							str), "errorCode");
					if (errorCode == 0) {//成功
						mScIcon.setImageDrawable(getResources().getDrawable(R.drawable.sc_icon_up));
						mScText.setText("收藏教练");
						isCollectInt = 0;
					} else {
						AppUtil.showShortMessage(mContext, "提交失败");
					}
				}
			} catch (Exception e) {
				AppUtil.showShortMessage(mContext, "提交失败");
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Cancels the detail request and the most recent collect or cancel request, if either was
		// started, before the base class teardown.
		if (getInfoTask != null) {
			getInfoTask.cancelTask();
		}
		if (collectionCoacheTask != null) {
			collectionCoacheTask.cancelTask();
		}
		super.onDestroy();
	}

}
