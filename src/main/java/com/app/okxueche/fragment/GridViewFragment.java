/*
 * Shows a list of item maps in a grid, using IconAdapter with the activity's image fetcher. The
 * data list is passed to the constructor and handed to the adapter each time the view is created.
 */
package com.app.okxueche.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.okxueche.R;
import com.app.okxueche.adapter.IconAdapter;
import com.app.okxueche.base.BaseFragment;
import com.app.okxueche.util.AppUtil;
import com.app.okxueche.view.MyGridView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment") public class GridViewFragment extends BaseFragment{
	
	private MyGridView myGridView;
	private IconAdapter adapter;
	private List<Map<String, Object>> datas;
	
	public GridViewFragment() {
		// Passes null as the data list.
		this(null);
	}

	public GridViewFragment(List<Map<String, Object>> datas) {
		super();
		this.datas = datas;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fetcher is set up in onCreate, before onCreateView passes baseActivity.mImageFetcher
		// to the adapter.
		baseActivity.initImageFetcher(AppUtil.convertDpToPx(100.0F));
	}

	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    	 View view = inflater.inflate(R.layout.grid_view, null);
    	 myGridView = (MyGridView) view.findViewById(R.id.mygrid_view);
    	 adapter = new IconAdapter(baseActivity.mImageFetcher);
    	 myGridView.setAdapter(adapter);
    	 // Replaces the adapter's contents with the list from the constructor, so each new view
    	 // shows that same list.
    	 adapter.refreshUIByReplaceData(datas);
    	 return view;
    }

}
