/*
 * Registration by phone and SMS code. Both buttons lead into onClick, which first requires a phone
 * number. The code button sends that number through GetTask and reports whether a non-empty reply
 * came back. The register button also requires the code and validates both on a background thread.
 * Success, meaning a User with an id above 0, shows a message and closes the page.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.api.GetApi;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.entiy.User;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.regist_phone)
	private EditText mPhoneEdit;
	@ViewInject(R.id.regist_code)
	private EditText mCodeEdit;
	@ViewInject(R.id.regist_code_btn)
	private Button mCodeBtn;
	@ViewInject(R.id.regist_btn)
	private Button mRegistBtn;

	private GetTask task;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_regist;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("注册");
		mCodeBtn.setOnClickListener(this);
		mRegistBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = mPhoneEdit.getText().toString().trim();
		String code = mCodeEdit.getText().toString().trim();
		if (AppUtil.isEmpty(phone)) {
			AppUtil.showShortMessage(mContext, "请输入手机号");
			return;
		}
		// Declared final so the background thread below can capture it. The code key is added only
		// on the registration path.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		if (v.getId() == R.id.regist_code_btn) {
			// No dialog is shown while sending the code, which is why preUiChange is left empty.
			task = GetTask.getInterface();
			task.getString("http://api.example/jiaxiao/sendCode.do", params, new GetTask.GetUiChange() {
				@Override
				public void preUiChange(String requestTag) {
				}

				@Override
				public void lateUiChange(Object result) {
					AppUtil.showShortMessage(mContext, AppUtil.isNotEmpty((String) result) ? "验证码已发送" : "发送失败");
				}
			});
			return;
		}
		if (AppUtil.isEmpty(code)) {
			AppUtil.showShortMessage(mContext, "请输入验证码");
			return;
		}
		params.put("code", code);
		showDialog();
		// GetApi().validateCodeOfRegister is called directly rather than through GetTask, so it
		// runs on its own thread. The outcome is posted back with runOnUiThread, because views may
		// only be touched on the main thread.
		new Thread() {
			@Override
			public void run() {
				User user = null;
				try {
					user = new GetApi().validateCodeOfRegister(params);
				} catch (Exception e) {
					Log.d("TAG", "regist failed", e);
				}
				final boolean ok = user != null && user.id > 0;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideDialog();
						if (ok) {
							AppUtil.showShortMessage(mContext, "注册成功");
							popView();
						} else {
							AppUtil.showShortMessage(mContext, "验证码错误");
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancelTask();
		}
		super.onDestroy();
	}
}
