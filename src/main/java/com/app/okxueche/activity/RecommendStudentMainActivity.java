/*
 * Presents a two-page recommendation intro in a ViewPager, with left and right arrows, and buttons
 * that lead to the share, ranking and payout-account screens. Both pages are inflated from their
 * own layouts with their top_layout hidden, and page two supplies the buttons and the account
 * prompt. Actions that need a user check MyApplication.getUserId() > 0 and send everyone else to
 * registration. Arrow visibility is updated both by the arrow handlers and by the page-change
 * listener, so swiping and tapping leave the arrows in the same state.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.adapter.MainClassPageAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RecommendStudentMainActivity extends BaseActivity{

	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.viewPager)
	private ViewPager mViewPager;
	private Button nowTuijianBtn,pmBtn;
	private TextView mRecommendAccountText;
	private RelativeLayout mRecommendAccountLayout;
	@ViewInject(R.id.recommend_left_arrow)
	private ImageView mRecommendLeftArrow;
	@ViewInject(R.id.recommend_right_arrow)
	private ImageView mRecommendRightArrow;
	
	@Override
	protected int getLayoutId() {
		return R.layout.recommend_student_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView(){
		mNavTitle.setText("我推荐我赚钱");
		setTitleBgColor(0xFFEA6705);
		
		// Page one's own top_layout is hidden inside the pager page, leaving this activity's title
		// bar as the only header.
		View one = inflater.inflate(R.layout.recommend_student_one, null);
		RelativeLayout topLayout = (RelativeLayout) one.findViewById(R.id.top_layout);
		topLayout.setVisibility(View.GONE);
		
		View two = inflater.inflate(R.layout.recommend_student_two, null);
		nowTuijianBtn = (Button) two.findViewById(R.id.tuijian_now_btn);
		pmBtn = (Button) two.findViewById(R.id.tuijian_paiming_btn);
		RelativeLayout twoLayout = (RelativeLayout) two.findViewById(R.id.top_layout);
		twoLayout.setVisibility(View.GONE);
		mRecommendAccountText = (TextView) two.findViewById(R.id.recommend_account_text);
		mRecommendAccountText.setText(Html.fromHtml("马上就会有大把的钱了，<b>填写账号收钱吧</b>"));
		
		mRecommendAccountLayout = (RelativeLayout) two.findViewById(R.id.recommend_account_layout);
		List<View> list = new ArrayList<View>();
		list.add(one);
		list.add(two);
		// The order of this list fixes the page indices: 0 is the intro page and 1 is the page
		// with the buttons.
		MainClassPageAdapter pageAdapter = new MainClassPageAdapter(list);
		mViewPager.setAdapter(pageAdapter);
		
		nowTuijianBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A positive user id is treated as signed in; zero or negative goes to
				// registration.
				if(MyApplication.getUserId() > 0){
					pushView(ShareActivity.class, null);
				}else{
					pushView(RegistActivity.class, null);
				}
			}
		});
		
		pmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pushView(RecommendStudentPmActivity.class, null);
			}
		});
		
		mRecommendAccountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MyApplication.getUserId() > 0){
					// Without a stored bank account the user fills one in; otherwise the account
					// info screen opens with fromRecommend set to true.
					if(MyApplication.getBankAccount() == null){
						pushView(BankAccountActivity.class, null);
					}else{
						Bundle bundle = new Bundle();
						bundle.putBoolean("fromRecommend", true);
						pushView(AccountNumberInfoActivity.class, bundle);
					}
				}else{
					pushView(RegistActivity.class, null);
				}
			}
		});
		mRecommendLeftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves back one page unless already on page 0, then hides the left arrow once at
				// page 0. From page 1 this goes to 0, shows the right arrow and hides the left
				// one.
				if (mViewPager.getCurrentItem() > 0) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem()-1);
					mRecommendRightArrow.setVisibility(View.VISIBLE);
				}
				if(mViewPager.getCurrentItem() == 0){
					mRecommendLeftArrow.setVisibility(View.GONE);
				}
			}
		});
		
		mRecommendRightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getChildCount() is the number of page views the pager currently holds, not the
				// adapter's count; with both pages attached it is 2, so the last index is 1.
				if (mViewPager.getCurrentItem() < mViewPager.getChildCount()-1) {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
					mRecommendLeftArrow.setVisibility(View.VISIBLE);
				}
				if(mViewPager.getCurrentItem() == mViewPager.getChildCount()-1){
					mRecommendRightArrow.setVisibility(View.GONE);
				}
			}
		});
		
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Reads getCurrentItem() rather than position; after a selection they match, so
				// the first and last pages each hide one arrow.
				if(mViewPager.getCurrentItem() == 0){
					mRecommendLeftArrow.setVisibility(View.GONE);
				}else{
					mRecommendLeftArrow.setVisibility(View.VISIBLE);
				}
				if(mViewPager.getCurrentItem() == mViewPager.getChildCount()-1){
					mRecommendRightArrow.setVisibility(View.GONE);
				}else{
					mRecommendRightArrow.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
}
