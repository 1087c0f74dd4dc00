/*
 * Lists the recommendation ranking through an adapter that loads images, and offers a
 * recommend-now button. GetTask.getList is given the "ranking" key and hands lateUiChange a list
 * of maps, and a dialog is shown from preUiChange until then. onDestroy cancels the task.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.adapter.RecommendStudentPmAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.List;
import java.util.Map;

public class RecommendStudentPmActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;
	@ViewInject(R.id.recommendstudent_pm_listview)
	private ListView mListView;

	private RecommendStudentPmAdapter adapter;
	private GetTask task;
	@ViewInject(R.id.tuijian_now_btn)
	private Button mTuijianNowBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.recommendstudent_pm_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		// The fetcher has to be initialised before the adapter is built, because the adapter takes
		// mImageFetcher; 77dp is converted to pixels for it.
		initImageFetcher(AppUtil.convertDpToPx(77.0F));
		mNavTitle.setText("推荐排名");
		setTitleBgColor(0xFFEA6705);

		adapter = new RecommendStudentPmAdapter(mImageFetcher);
		mListView.setAdapter(adapter);

		task = GetTask.getInterface();
		task.getList("http://api.example/jiaxiao/student/getStudentRecommendRanking.do", null, "ranking", getUiChange);

		mTuijianNowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Signed-in users go to sharing and others to registration, the same rule as on
				// the intro screen.
				if (MyApplication.getUserId() > 0) {
					pushView(ShareActivity.class, null);
				} else {
					pushView(RegistActivity.class, null);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private GetTask.GetUiChange getUiChange = new GetTask.GetUiChange() {

		@Override
		public void preUiChange(String requestTag) {
			showDialog();
		}

		@Override
		public void lateUiChange(Object result) {
			hideDialog();
			List<Map<String, Object>> mlist = (List<Map<String,Object>>) result;
			// A null result leaves the current rows in place; an empty list replaces them with
			// nothing.
			if (mlist != null) {
				adapter.refreshUIByReplaceData(mlist);
			}
		}
	};// getUiChange ends

	@Override
	protected void onDestroy() {
		if (task != null) {
			task.cancelTask();
		}
		super.onDestroy();
	}
}
