/*
 * Personal center menu. All six entries use this activity as their click listener, and onClick
 * branches on the view id to open the matching page. The phone line is refreshed in onResume, so
 * it switches from the unregistered hint to the stored phone once the user returns from
 * registration.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.personal_phone)
	private TextView mPhoneText;
	@ViewInject(R.id.personal_message)
	private TextView mMessageText;
	@ViewInject(R.id.personal_coupon)
	private TextView mCouponText;
	@ViewInject(R.id.personal_xcpq)
	private TextView mXcpqText;
	@ViewInject(R.id.personal_coach)
	private TextView mCoachText;
	@ViewInject(R.id.personal_account)
	private TextView mAccountText;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_personal_center;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("个人中心");
		mPhoneText.setOnClickListener(this);
		mMessageText.setOnClickListener(this);
		mCouponText.setOnClickListener(this);
		mXcpqText.setOnClickListener(this);
		mCoachText.setOnClickListener(this);
		mAccountText.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A user id above 0 counts as registered. Otherwise the hint text is shown in place of the
		// phone.
		mPhoneText.setText(MyApplication.getUserId() > 0 ? MyApplication.getUserPhone() : "您未注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_phone:
			// Only unregistered users are sent to registration. For a registered user, tapping the
			// phone does nothing.
			if (MyApplication.getUserId() <= 0) {
				pushView(RegistActivity.class, null);
			}
			break;
		case R.id.personal_message:
			pushView(MessageActivity.class, null);
			break;
		case R.id.personal_coupon:
			pushView(CouponListActivity.class, null);
			break;
		case R.id.personal_xcpq:
			pushView(XcpqActivity.class, null);
			break;
		case R.id.personal_coach:
			Bundle bundle = new Bundle();
			bundle.putString("title", "我的教练");
			pushView(CollectionCoachActivity.class, bundle);
			break;
		case R.id.personal_account:
			// Opens the account info page when an account is stored, and the empty form otherwise.
			pushView(MyApplication.getBankAccount() != null ? AccountNumberInfoActivity.class : BankAccountActivity.class, null);
			break;
		default:
			break;
		}
	}
}
