/*
 * Hosts a question screen whose content area holds one SubjectOneFragment, and whose title bar
 * toggles a subject picker. Tapping the title adds a SelectSubjectFragment, turns the arrow icon
 * up and fades in a background view. Tapping the title again or the background, or picking subject
 * one or four, removes the picker, turns the arrow down and hides the background. Picking a
 * subject replaces the content with a new SubjectOneFragment of type 0 or 1. The picker field is
 * not cleared on removal, so whether it is open is judged by its getIsShow() flag, not by null.
 */
package com.app.okxueche.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.fragment.SelectSubjectFragment;
import com.app.okxueche.fragment.SubjectOneFragment;
import com.app.okxueche.tag.ViewInject;

public class QuestionMainActivity extends BaseActivity {

	private FragmentTransaction transaction;
	private FragmentManager fm;
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	
	@ViewInject(R.id.question_main_bg)//点击顶部时隐藏有的时的背景
	private View mQuestionMainBg;
	private SubjectOneFragment subjectOneFragment;
	
	@ViewInject(R.id.nav_title_img)
	private RelativeLayout mNavTitleImg;
	@ViewInject(R.id.nav_title_class)
	private TextView mNavTitleClass;
	@ViewInject(R.id.nav_icon)
	private ImageView mNavIcon;
	private SelectSubjectFragment selectSubjectFragment;
	
	@Override
	protected int getLayoutId() {
		return R.layout.questions_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// fm must be set before setSubjectOneFragment runs, because that method begins its
		// transaction on it.
		fm = getFragmentManager();
		mNavTitle.setVisibility(View.GONE);
		mNavTitleImg.setVisibility(View.VISIBLE);
		mNavTitleClass.setText("科目一");
		setSubjectOneFragment(0);//默认科目一
		mNavTitleImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker counts as open only if it exists and reports itself shown; otherwise
				// a new picker is added and the field then points to it.
				if(selectSubjectFragment != null && selectSubjectFragment.getIsShow()){
					hideSelectSubject();
				}else{
					addSelectSubject();
					mNavIcon.setImageDrawable(getResources().getDrawable(R.drawable.white_arrow_up));
					showPopwindowBg();
				}
			}
		});
		
		mQuestionMainBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSelectSubject();
			}
		});
	}

	private void setSubjectOneFragment(int subjectType) {
		transaction = fm.beginTransaction();
		// Each call builds a fresh fragment, and replace() drops whatever questions_framelayout
		// held, so switching subjects never stacks content fragments; the picker passes 0 for
		// subject one and 1 for subject four.
		subjectOneFragment = new SubjectOneFragment(subjectType);
		transaction.replace(R.id.questions_framelayout, subjectOneFragment);
		transaction.commit();
	}
	
	/**
	 * 点击切换科目后，显示出来的界面
	 */
	private void addSelectSubject(){
		transaction = fm.beginTransaction();
		selectSubjectFragment = new SelectSubjectFragment();
		// Only the subject one and subject four callbacks act; two, three and five are empty, so
		// choosing them leaves the picker open.
		selectSubjectFragment.setSubjectClickListener(new SelectSubjectFragment.SubjectClickListener() {

			@Override
			public void subjectOneClick() {
				setSubjectOneFragment(0);
				mNavTitleClass.setText("科目一");
				hideSelectSubject();
			}

			@Override
			public void subjectTwoClick() {
			}

			@Override
			public void subjectThreeClick() {
			}
			@Override
			public void subjectFourClick() {
				setSubjectOneFragment(1);
				mNavTitleClass.setText("科目四");
				hideSelectSubject();
			}
			@Override
			public void subjectFiveClick() {
			}
			
		});
		// The same animation is given for enter and exit.
		transaction.setCustomAnimations(R.anim.fragment_up_in, R.anim.fragment_up_in);
		transaction.add(R.id.select_subject_framelayout, selectSubjectFragment);
		transaction.commit();
	}

	private void removeSelectSubject(){
		transaction = fm.beginTransaction();
		// Removes whichever picker was added most recently, since addSelectSubject overwrites the
		// field each time.
		transaction.remove(selectSubjectFragment);
		transaction.commit();
	}
	
	private void showPopwindowBg(){
		mQuestionMainBg.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
		mQuestionMainBg.setVisibility(View.VISIBLE);
	}
	
	private void hideSelectSubject(){
		// With no picker, or one not reporting itself shown, nothing changes, so a tap on the
		// background or a repeated call leaves the icon and background as they are.
		if(selectSubjectFragment != null && selectSubjectFragment.getIsShow()){
		removeSelectSubject();
		mNavIcon.setImageDrawable(getResources().getDrawable(R.drawable.white_arrow_down));
		mQuestionMainBg.setVisibility(View.GONE);
		}
	}
}
