/*
 * Shows the user's recommendation list with a friend count and a reward total, and links to the
 * ranking, share and rules screens. On creation it asks the shared GetTask for a JSON string, and
 * a dialog stays up until lateUiChange runs. That callback parses the "recommend" array, fills the
 * adapter and derives both totals from it. The task is kept in a field so that onDestroy can
 * cancel it.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.adapter.RecommendStudentListItemAdpater;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendStudentActivity extends BaseActivity implements
		View.OnClickListener {

	List<Map<String, Object>> spannerlist = new ArrayList<Map<String, Object>>();
	@ViewInject(R.id.rec_listview)
	private ListView mListView;
	private RecommendStudentListItemAdpater mAdapter;
	@ViewInject(R.id.rec_paiming_btn)
	private Button mRecPainmingBtn;
	@ViewInject(R.id.rec_tuijian_btn)
	private Button mRecTuijianBtn;
	@ViewInject(R.id.nav_text)
	private TextView mNavText;
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.rec_success_count)
	private TextView mSuccessCount;
	@ViewInject(R.id.rec_success_price)
	private TextView mSuccessPrice;

	private GetTask task;

	@Override
	protected int getLayoutId() {
		return R.layout.recommendstudent_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		mNavTitle.setText("我推荐我赚钱");
		mNavText.setText("奖励说明");
		mNavText.setVisibility(View.VISIBLE);
		setTitleBgColor(0xFFEA6705);

		mAdapter = new RecommendStudentListItemAdpater();
		mListView.setAdapter(mAdapter);

		mRecPainmingBtn.setOnClickListener(this);
		mRecTuijianBtn.setOnClickListener(this);
		mNavText.setOnClickListener(this);

		getList();

		// A ￥0 placeholder is shown until data arrives, and it stays if the response has no
		// recommend entries.
		mSuccessPrice.setText(Html
				.fromHtml("<small><small><small>￥</small></small></small>"
						+ "0"));
	}// initView() ends

	private void getList() {
		task = GetTask.getInterface();
		// No request parameters are sent; the result comes back through getUiChange.
		task.getString("http://api.example/jiaxiao/student/getStudentRecommend.do", null, getUiChange);
	}

	private GetTask.GetUiChange getUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void lateUiChange(Object result) {
			hideDialog();

			List<Map<String, Object>> maplist = AppUtil.getJsonList(
					(String) result, "recommend");
			// If the result is null or empty, the adapter keeps its previous rows and the count
			// and price texts are left untouched.
			if (maplist != null && maplist.size() > 0) {
				mAdapter.refreshUIByReplaceData(maplist);
				// The number of friends shown is simply the number of list entries.
				mSuccessCount
						.setText(Html.fromHtml("您已成功在30天内推荐&nbsp;<font color=\"#ec6c1f\"><big><big>"
								+ maplist.size()
								+ "</big></big></font>&nbsp;名朋友来学车，加油啊!"));

				// The reward sums each item's price, plus recount times reprice when recount is
				// positive. For example, {price 50, recount 2, reprice 10} and {price 30, recount
				// 0, reprice 10} give 50 + 20 + 30 = 100.
				int count = 0;

				for (int i = 0; i < maplist.size(); i++) {
					Map<String, Object> item = maplist.get(i);
					int price = AppUtil.getInteger(item, "price");
					int reconut = AppUtil.getInteger(item, "recount");
					int reprice = AppUtil.getInteger(item, "reprice");
					count += price;
					if (reconut > 0) {
						count += reconut * reprice;
					}
				}// for ends

				mSuccessPrice
						.setText(Html
								.fromHtml("<small><small><small>￥</small></small></small>"
										+ count));
			}
		}
	};

	@Override
	protected void onDestroy() {
		// task is assigned by getList during onCreate; the check covers a destroy that happens
		// before that point.
		if (task != null) {
			task.cancelTask();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The same listener serves the ranking button, the recommend-now button and the nav text
		// ("reward rules"), so it dispatches on the view id.
		switch (v.getId()) {
		case R.id.rec_paiming_btn:
			Log.d("TAG", "rec_pm");
			pushView(RecommendStudentPmActivity.class, null);
			break;
		case R.id.rec_tuijian_btn:
			pushView(ShareActivity.class, null);
			break;
		case R.id.nav_text:
			pushView(RecommendStudentMainActivity.class, null);
			break;

		default:
			break;
		}

	}
}// class end
