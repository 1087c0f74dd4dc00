/*
 * Shows one coach as a card built from a map of coach fields, and lets the user open their
 * saved-coach list, search for other coaches or open this coach's details. The constructors store
 * the map and a params object. onCreateView finds the views and then calls initText, which writes
 * the map's values into them. initText also copies studentClassId, coachesId and classId into
 * fields, and the three button handlers read those fields when a click happens. If the map is
 * empty, the whole card layout is hidden.
 */
package com.app.okxueche.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.activity.CoachInfoActivity;
import com.app.okxueche.activity.MyCollectionCoachListActivity;
import com.app.okxueche.activity.SearchCoachActivity;
import com.app.okxueche.base.BaseFragment;
import com.app.okxueche.entiy.CollectionCoachParams;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.view.CircleImageView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment") public class CollectionCoachFragment extends BaseFragment{

	private TextView mNameTextView;
	private TextView mSexTextView;
	private TextView mAgeTextView;
	private TextView mWorkYearTextView;
	private TextView mCarModelTextView;
	private TextView mSchoolTextView;
	private TextView mCertNoTextView;
	private TextView mClassNameTextView;
	private TextView mPriceTextView;
	private TextView mTopText;
	/**
	 * Coach data from the constructor; initText reads it only once, during onCreateView.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private CircleImageView mHeadImageView;
	private Button myCollectionCoachButton;
	private Button otherCoachButton;
	private Button queryInfoButton;
	private RelativeLayout mCollectionCoachLayout;
	/**
	 * These three ids are set by initText and read later by the click handlers, so their values
	 * match the map as it was when the view was created.
	 */
	private String studentClassId;
	private String coachesId;
	private String classId;
	private CollectionCoachParams params;
	
	/**
	 * A null params is replaced with a new CollectionCoachParams, so the params field is never
	 * null after construction.
	 */
	public CollectionCoachFragment(Map<String, Object> map,CollectionCoachParams params) {
		super();
		this.map = map;
		if(params != null) {
			this.params = params;
		}else {
			this.params = new CollectionCoachParams();
		}
	}
	
	/**
	 * For the system's recreation: an empty map hides the card until the host sets a new fragment.
	 */
	public CollectionCoachFragment() {
		this(new HashMap<String, Object>());
	}

	/**
	 * Delegates with null params, which leads to the default params object.
	 */
	public CollectionCoachFragment(Map<String, Object> map) {
		this(map,null);
	}

	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    	// The fetcher is sized to 107dp in pixels and must exist before initText loads the head
    	// photo through baseActivity.mImageFetcher.
    	baseActivity.initImageFetcher(AppUtil.convertDpToPx(107.0F));
    	View view = inflater.inflate(R.layout.collection_coach_main, container, false);
    	mTopText = (TextView) view.findViewById(R.id.top_text);
    	mHeadImageView = (CircleImageView) view.findViewById(R.id.collection_coach_head_img);
    	mNameTextView = (TextView) view.findViewById(R.id.collection_coach_name);
    	mSexTextView = (TextView) view.findViewById(R.id.collection_coach_sex);
    	mAgeTextView = (TextView) view.findViewById(R.id.collection_coach_age);
    	mWorkYearTextView = (TextView) view.findViewById(R.id.collection_coach_workyear);
    	mCarModelTextView = (TextView) view.findViewById(R.id.collection_coach_carmodel);
    	mSchoolTextView = (TextView) view.findViewById(R.id.collection_coach_school);
    	mCertNoTextView = (TextView) view.findViewById(R.id.collection_coach_certno);
    	mClassNameTextView = (TextView) view.findViewById(R.id.collection_coach_classname);
    	mPriceTextView = (TextView) view.findViewById(R.id.collection_coach_price);
    	myCollectionCoachButton = (Button) view.findViewById(R.id.my_collection_coach_btn);
    	otherCoachButton = (Button) view.findViewById(R.id.other_coach_btn);
    	queryInfoButton = (Button) view.findViewById(R.id.query_info_btn);
    	mCollectionCoachLayout = (RelativeLayout) view.findViewById(R.id.collection_coach_layout);
    	
    	// Runs only after every findViewById call, because it writes into all of these views and
    	// fills the id fields that the handlers below use.
    	initText(map);
    	
    	// 我的收藏教练
    	myCollectionCoachButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				baseActivity.pushView(MyCollectionCoachListActivity.class, null);
			}
		});
    	// 还有其他教练
    	otherCoachButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// studentClassId is read when the click happens, so the search screen gets the
				// value initText stored.
				Log.d("TAG","studentClassId="+studentClassId);
				Bundle bundle = new Bundle();
				bundle.putString("studentClassId", studentClassId);
				baseActivity.pushView(SearchCoachActivity.class, bundle);
			}
		});
    	// 查看教练详细信息
    	queryInfoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// coachesId holds the map's "userId" value, so the details screen receives that
				// value under the key "coachesId".
				bundle.putString("classId", classId);
				bundle.putString("coachesId", coachesId);
				baseActivity.pushView(CoachInfoActivity.class, bundle);
			}
		});
    	return view;
    }
	
	
	@SuppressWarnings("deprecation")
	private void initText(Map<String,Object> map) {
		studentClassId = AppUtil.getString(map, "studentClassId");
		Log.d("TAG","studentIdClassId="+studentClassId);
    	coachesId = AppUtil.getString(map,"userId");
    	classId = AppUtil.getString(map, "classId");
    	int recommendType = AppUtil.getInteger(map, "recommandType");
    	int collected = AppUtil.getInteger(map, "collected");
    	// A recommendation is checked before the collected flag: with recommandType 1 and
    	// collected 1, the recommendation message is shown. Only when neither value equals 1 does
    	// the plain-text default message appear.
    	if(recommendType == 1){
    		// 为1时表示由该教练推荐
    		mTopText.setText(Html.fromHtml("亲，是这名教练推荐您的哦！<br><big>去向TA报名吧！</big>"));
    	}else if(collected == 1){
    		mTopText.setText(Html.fromHtml("亲，这名教练已经被你收藏了哦！<br><big>去向TA报名吧！</big>"));
    	}else {
    		mTopText.setText("亲，您还没看中任何教练，系统经筛选后给您挑了名牛掰的教练，先来看看吧！");
    	}
    	baseActivity.mImageFetcher.loadImage(AppUtil.getString(map, "personalPhotoUrl"), mHeadImageView);
    	mNameTextView.setText(AppUtil.getString(map, "name"));
		// A sex value of 0, or none, shows 男; any other value shows 女.
		String sex = "男";
		if(AppUtil.getInteger(map, "sex") != 0){
			sex = "女";
		}
		// Each detail line is HTML: the resource title, a full-width colon, two non-breaking
		// spaces, then the value in dark grey. Age gets 岁 and work years get 年 appended after the
		// value.
		mSexTextView.setText(Html.fromHtml(getResources().getString(R.string.sex_title)+"：&nbsp;&nbsp;<font color=\"#262626\">"+sex+"</font>"));
		mAgeTextView.setText(Html.fromHtml(getResources().getString(R.string.age_title)+"：&nbsp;&nbsp;<font color=\"#262626\">"+AppUtil.getString(map, "age")+"岁</font>"));
		mWorkYearTextView.setText(Html.fromHtml(getResources().getString(R.string.workyear_title)+"：&nbsp;&nbsp;<font color=\"#262626\">"+AppUtil.getString(map, "workYear")+"年</font>"));
		mCarModelTextView.setText(Html.fromHtml(getResources().getString(R.string.carmodel_title)+"：&nbsp;&nbsp;<font color=\"#262626\">"+AppUtil.getString(map, "carModel")+"</font>"));
		mSchoolTextView.setText(Html.fromHtml(getResources().getString(R.string.driving_title)+"：&nbsp;&nbsp;<font color=\"#262626\">"+AppUtil.getString(map, "schoolName")+"</font>"));
		mCertNoTextView.setText(Html.fromHtml(getResources().getString(R.string.certif_num_title)+"：&nbsp;&nbsp;<font color=\"#262626\">"+AppUtil.getString(map, "coachesno")+"</font>"));
		// The class type is followed by a middle dot and the tuition label, with non-breaking
		// spaces around the dot.
		mClassNameTextView.setText(Html.fromHtml(AppUtil.getString(map, "classType")+"&nbsp;·&nbsp;学费"));
		// The yen sign is wrapped in two small tags so it renders smaller than the price digits.
		mPriceTextView.setText(Html.fromHtml("<small><small>￥</small></small>"+AppUtil.getString(map, "price")));
		// 当该教练的map不为空的时候显示控件，否则不显示
		if(!map.isEmpty()){
			// 若收藏数大于0显示我的收藏教练按钮，否则不显示该按钮
			if(AppUtil.getInteger(map,"collectCount") > 0){
				myCollectionCoachButton.setVisibility(View.VISIBLE);
			}else{
				myCollectionCoachButton.setVisibility(View.GONE);
			}
			mCollectionCoachLayout.setVisibility(View.VISIBLE);
		}else {
			mCollectionCoachLayout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Both getters return null until onCreateView has run, because the button fields are assigned
	 * only there.
	 */
	public Button getMyCollectionCoachButton() {
		return myCollectionCoachButton;
	}


	public Button getOtherCoachButton() {
		return otherCoachButton;
	}


	/**
	 * Adds nothing beyond the superclass behaviour.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
}
