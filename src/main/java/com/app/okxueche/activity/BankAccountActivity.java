/*
 * Form for entering the bank account that receives payouts. On creation it pre-fills the fields
 * from the account stored in the shared config. save collects the three trimmed fields, stops with
 * a prompt if any is blank, and posts them to the server. The reply counts as a success only when
 * BankAccount.constructBankAccount builds an object from it; success shows a message and closes
 * the page, and anything else shows a failure message.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.entiy.BankAccount;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 填写收款账号
 */
public class BankAccountActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.bank_name)
	private EditText mBankNameEdit;
	@ViewInject(R.id.bank_account)
	private EditText mBankAccountEdit;
	@ViewInject(R.id.bank_user_name)
	private EditText mUserNameEdit;
	@ViewInject(R.id.bank_save_btn)
	private Button mSaveBtn;

	private GetTask task;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bank_account;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("收款账号");
		BankAccount account = MyApplication.getBankAccount();
		if (account != null) {
			mBankNameEdit.setText(account.bankName);
			mBankAccountEdit.setText(account.bankAccount);
			mUserNameEdit.setText(account.userName);
		}
		mSaveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bankName", mBankNameEdit.getText().toString().trim());
		params.put("bankAccount", mBankAccountEdit.getText().toString().trim());
		params.put("userName", mUserNameEdit.getText().toString().trim());
		// The fields are trimmed first, so input made only of spaces becomes "" and also blocks
		// the request. For example, a bankName of "  " stops here.
		if (params.containsValue("")) {
			AppUtil.showShortMessage(mContext, "请填写完整的收款信息");
			return;
		}
		// Each save creates a new task. The field keeps only the latest one, and onDestroy cancels
		// that one.
		task = GetTask.getInterface();
		task.getString("http://api.example/jiaxiao/student/saveBankAccount.do", params, saveUiChange);
	}

	private GetTask.GetUiChange saveUiChange = new GetTask.GetUiChange() {
		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			hideDialog();
			String str = (String) result;
			Log.d("TAG", "str=" + str);
			// Invalid JSON, any exception while parsing, or a null from constructBankAccount all
			// end at the failure message below.
			try {
				if (BankAccount.constructBankAccount(new JSONObject(str)) != null) {
					AppUtil.showShortMessage(mContext, "保存成功");
					popView();
					return;
				}
			} catch (Exception e) {
			}
			AppUtil.showShortMessage(mContext, "保存失败");
		}
	};

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancelTask();
		}
		super.onDestroy();
	}
}
