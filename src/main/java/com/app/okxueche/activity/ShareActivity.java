/*
 * Referral page. It builds a share message that contains the user's id as the referral code, shows
 * it, and sends it as plain text through the system chooser.
 */
package com.app.okxueche.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;

/**
 * 推荐好友
 */
public class ShareActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.share_text)
	private TextView mShareText;
	@ViewInject(R.id.share_btn)
	private Button mShareBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_share;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("推荐好友");
		setTitleBgColor(0xFFEA6705);
		// The referral code is MyApplication.getUserId(), read once when the page is created.
		final String text = "我在OK学车找教练学驾照，推荐你也来！报名时填写我的推荐码：" + MyApplication.getUserId();
		mShareText.setText(text);
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				// createChooser lets the user pick any app that accepts ACTION_SEND with
				// text/plain.
				startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
	}
}
