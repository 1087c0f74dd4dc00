/*
 * Shows a web page. The title and url come from intent extras, and the url passes through
 * HttpHelper.rewriteUrl before it is loaded into a WebView added to the frame.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.util.HttpHelper;

/**
 * 网页
 */
public class WebViewActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.frame_layout)
	private FrameLayout mFrameLayout;

	@Override
	protected int getLayoutId() {
		return R.layout.message_list_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText(mIntent.getStringExtra("title"));
		WebView webView = new WebView(mContext);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		mFrameLayout.addView(webView);
		webView.loadUrl(HttpHelper.rewriteUrl(mIntent.getStringExtra("url")));
	}
}
