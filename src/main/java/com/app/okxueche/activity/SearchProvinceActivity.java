/*
 * City picker. It lists the names from the city string array and, on a tap, stores the choice in
 * the shared config and closes. The stored values are the ones MyApplication.getSelectCity and
 * getIsSelectCity return.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;

/**
 * 选择城市
 */
public class SearchProvinceActivity extends BaseActivity {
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
		mNavTitle.setText("选择城市");
		final String[] cities = getResources().getStringArray(R.array.city);
		ListView listView = new ListView(mContext);
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every "市" is removed before saving, so "北京市" is stored as "北京". commit writes
				// synchronously, so the values are saved before popView runs.
				MyApplication.config.edit().putString("selectCity", cities[position].replace("市", ""))
						.putBoolean("isSelectCity", true).commit();
				popView();
			}
		});
		mFrameLayout.addView(listView);
	}
}
