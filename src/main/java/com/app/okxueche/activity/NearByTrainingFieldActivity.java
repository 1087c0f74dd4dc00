/*
 * Hosts a CoachFragment in the map frame to show nearby training fields. The fragment is created
 * and committed in onCreate and kept in a field. In onPostCreate it is asked for school data with
 * an empty string argument.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.fragment.CoachFragment;
import com.app.okxueche.tag.ViewInject;

/**
 * 附近练车场
 */
public class NearByTrainingFieldActivity extends BaseActivity {
	@ViewInject(R.id.nav_title)
	private TextView mNavTitle;

	private CoachFragment coachFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.nearby_trainingfield;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNavTitle.setText("附近练车场");
		// Kept in a field so that onPostCreate can call it after the transaction has run.
		coachFragment = new CoachFragment();
		getFragmentManager().beginTransaction().replace(R.id.map_framelayout, coachFragment).commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// getSchoolData needs the fragment's map view, which exists only after onCreate
		coachFragment.getSchoolData("");
	}
}
