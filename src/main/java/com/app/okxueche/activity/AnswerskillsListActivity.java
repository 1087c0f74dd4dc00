/*
 * Lists answering tips fetched from the server. The adapter is handed to a ListViewFragment before
 * the request starts, so the list is empty until lateUiChange replaces its data. The progress
 * dialog is shown in preUiChange and hidden in lateUiChange.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.adapter.AnswerskillsListAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.fragment.ListViewFragment;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;

import java.util.List;
import java.util.Map;

/**
 * 答题技巧
 */
public class AnswerskillsListActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;

	private AnswerskillsListAdapter adapter;
	private GetTask task;

	@Override
	protected int getLayoutId() {
		return R.layout.message_list_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("答题技巧");
		adapter = new AnswerskillsListAdapter();
		// 行内自带分割线
		getFragmentManager().beginTransaction().replace(R.id.frame_layout, new ListViewFragment(adapter, null, 0)).commit();
		task = GetTask.getInterface();
		// No parameters are sent, and the rows are read from the "skills" key of the response.
		task.getList("http://api.example/jiaxiao/student/getAnswerSkills.do", null, "skills", getUiChange);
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
			adapter.refreshUIByReplaceData((List<Map<String, Object>>) result);
		}
	};

	@Override
	protected void onDestroy() {
		// Cancels the pending request, if there is one, before the activity goes away.
		if (task != null) {
			task.cancelTask();
		}
		super.onDestroy();
	}
}
