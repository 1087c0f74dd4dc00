/*
 * Lists the coaches the student has collected. The request starts in onCreate, and the frame is
 * filled only when the result arrives. A non-empty list gets a ListViewFragment with dividers and
 * a click handler that opens CoachInfoActivity. A null or empty list gets an empty-state fragment
 * with a hint and a picture instead.
 */
package com.app.okxueche.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.adapter.SearchCoachListAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.entiy.ListLayoutParams;
import com.app.okxueche.fragment.ListViewFragment;
import com.app.okxueche.fragment.PersonalCenterEmptyFragment;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.List;
import java.util.Map;

/**
 * 我收藏的教练
 */
public class MyCollectionCoachListActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;

	private SearchCoachListAdapter adapter;
	private GetTask task;

	@Override
	protected int getLayoutId() {
		return R.layout.message_list_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("我收藏的教练");
		// Runs before the adapter is built, because the adapter is constructed with mImageFetcher.
		initImageFetcher(AppUtil.convertDpToPx(78));
		adapter = new SearchCoachListAdapter(mImageFetcher);
		task = GetTask.getInterface();
		// Rows come from the "collectCoaches" key of the response.
		task.getList("http://api.example/jiaxiao/student/getCollectCoaches.do", null, "collectCoaches", getUiChange);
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
			if (list != null && list.size() > 0) {
				ListLayoutParams layout = new ListLayoutParams();
				layout.divider = new ColorDrawable(0xffdddddd);
				// Draws a thin light-grey rule: 0xffdddddd is a fully opaque grey, and the height
				// is 0.5 passed through convertDpToPx.
				layout.dividerHeight = AppUtil.convertDpToPx(0.5f);
				layout.listClick = new ListViewFragment.OnListClick() {
					@Override
					public void onClick(ListView listview, AdapterView<?> parent, View view, int position, long id) {
						// The row item is the map the adapter was filled with. Its coachesId and
						// classId are forwarded as extras to CoachInfoActivity.
						Map<String, Object> map = (Map<String, Object>) listview.getItemAtPosition(position);
						Bundle bundle = new Bundle();
						bundle.putString("coachesId", AppUtil.getString(map, "coachesId"));
						bundle.putString("classId", AppUtil.getString(map, "classId"));
						pushView(CoachInfoActivity.class, bundle);
					}
				};
				getFragmentManager().beginTransaction().replace(R.id.frame_layout, new ListViewFragment(adapter, layout)).commit();
				// The adapter's rows are replaced by the whole list rather than appended to.
				adapter.refreshUIByReplaceData(list);
			} else {
				getFragmentManager().beginTransaction().replace(R.id.frame_layout,
						new PersonalCenterEmptyFragment("您还没有收藏教练哦！", R.drawable.no_recommend_coaches)).commit();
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
