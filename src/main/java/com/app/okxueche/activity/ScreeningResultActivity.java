/*
 * Shows the coaches that match filter values passed in the intent. onCreate sets the title from
 * HTML in the "title" extra and installs the list fragment right away. It then builds the request
 * from whichever of five filter extras are non-empty. The "coaches" list in the reply replaces the
 * adapter data, and a message is shown when that list is empty. Tapping a row opens
 * CoachInfoActivity for that coach.
 */
package com.app.okxueche.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.adapter.SearchCoachListAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.entiy.ListLayoutParams;
import com.app.okxueche.fragment.ListViewFragment;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选结果（搜索教练的筛选，或地图上的练车场）
 */
public class ScreeningResultActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;

	private SearchCoachListAdapter adapter;
	private GetTask task;
	/**
	 * The classId from the intent, used when a tapped row carries none.
	 */
	private String classId;

	@Override
	protected int getLayoutId() {
		return R.layout.message_list_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText(Html.fromHtml(mIntent.getStringExtra("title")));
		classId = mIntent.getStringExtra("classId");
		initImageFetcher(AppUtil.convertDpToPx(78));
		adapter = new SearchCoachListAdapter(mImageFetcher);
		ListLayoutParams layout = new ListLayoutParams();
		layout.divider = new ColorDrawable(0xffdddddd);
		layout.dividerHeight = AppUtil.convertDpToPx(0.5f);
		layout.listClick = new ListViewFragment.OnListClick() {
			@Override
			public void onClick(ListView listview, AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) listview.getItemAtPosition(position);
				String rowClassId = AppUtil.getString(map, "classId");
				Bundle bundle = new Bundle();
				bundle.putString("coachesId", AppUtil.getString(map, "coachesId"));
				// The row's own classId takes priority. For example, a row without one and an
				// intent classId of "3" forwards "3".
				bundle.putString("classId", AppUtil.isNotEmpty(rowClassId) ? rowClassId : classId);
				pushView(CoachInfoActivity.class, bundle);
			}
		};
		getFragmentManager().beginTransaction().replace(R.id.frame_layout, new ListViewFragment(adapter, layout)).commit();

		Map<String, String> params = new HashMap<String, String>();
		// Absent or empty extras are left out. For example, if only classId "3" and price "2" are
		// set, params becomes {classId=3, price=2}.
		for (String key : new String[] { "classId", "county", "year", "price", "fahrschuleId" }) {
			if (AppUtil.isNotEmpty(mIntent.getStringExtra(key))) {
				params.put(key, mIntent.getStringExtra(key));
			}
		}
		task = GetTask.getInterface();
		task.getList("http://api.example/jiaxiao/student/getScreeningCoaches.do", params, "coaches", getUiChange);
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
			List<Map<String, Object>> list = (List<Map<String, Object>>) result;
			// The whole list replaces any earlier rows.
			adapter.refreshUIByReplaceData(list);
			if (list.isEmpty()) {
				AppUtil.showShortMessage(mContext, "暂无符合条件的教练");
			}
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
