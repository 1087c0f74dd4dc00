/*
 * Shows the bank account stored in the shared config, and its button opens the edit form. The
 * three labels are filled in onResume rather than onCreate, so after returning from
 * BankAccountActivity the page reads the stored account again. When no account is stored, the
 * labels keep their layout text.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.entiy.BankAccount;
import com.app.okxueche.tag.ViewInject;

/**
 * 收款账号信息
 */
public class AccountNumberInfoActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.account_bank_name)
	private TextView mBankNameText;
	@ViewInject(R.id.account_number)
	private TextView mAccountText;
	@ViewInject(R.id.account_user_name)
	private TextView mUserNameText;
	@ViewInject(R.id.account_edit_btn)
	private Button mEditBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_number_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("收款账号");
		// 从推荐页进入时用推荐页的橙色标题栏
		if (mIntent.getBooleanExtra("fromRecommend", false)) {
			setTitleBgColor(0xFFEA6705);
		}
		mEditBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No extras are passed; the form loads the stored account itself.
				pushView(BankAccountActivity.class, null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		BankAccount account = MyApplication.getBankAccount();
		if (account != null) {
			mBankNameText.setText("开户银行：" + account.bankName);
			mAccountText.setText("银行卡号：" + account.bankAccount);
			mUserNameText.setText("开户人：" + account.userName);
		}
	}
}
