/*
 * Caches its host as a BaseActivity on attach; any other host throws ClassCastException.
 */
package com.app.okxueche.base;

import android.app.Activity;
import android.app.Fragment;

public class BaseFragment extends Fragment {

	protected BaseActivity baseActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseActivity = (BaseActivity) activity;
	}
}
