/*
 * Shows five subject rows and forwards a tap on each row to the matching method of a
 * SubjectClickListener that the host supplies. The click handlers are attached in onResume, and
 * only if a listener is set by then. isShow tracks whether the fragment is between onResume and
 * onPause or onDestroy, and getIsShow reports it to the host.
 */
package com.app.okxueche.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.okxueche.R;
import com.app.okxueche.base.BaseFragment;

@SuppressWarnings("deprecation")
public class SelectSubjectFragment extends BaseFragment{
	
	/**
	 * Optional; when it is null at onResume, the rows get no click handlers.
	 */
	private SubjectClickListener subjectClickListener;
	private RelativeLayout subjectOne;
	private RelativeLayout subjectTwo;
	private RelativeLayout subjectThree;
	private RelativeLayout subjectFour;
	private RelativeLayout subjectFive;
	/**
	 * true from onResume until the next onPause or onDestroy.
	 */
	private boolean isShow = false;
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
		Log.d("TAG","onCreateView");
		View view = inflater.inflate(R.layout.select_subject, container,false);
		subjectOne = (RelativeLayout) view.findViewById(R.id.subject_one_layout);
		subjectTwo = (RelativeLayout) view.findViewById(R.id.subject_two_layout);
		subjectThree = (RelativeLayout) view.findViewById(R.id.subject_three_layout);
		subjectFour = (RelativeLayout) view.findViewById(R.id.subject_four_layout);
		subjectFive = (RelativeLayout) view.findViewById(R.id.subject_five_layout);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("TAG","onCreate");
	}

	/**
	 * One callback per subject row, in row order.
	 */
	public interface SubjectClickListener{
		public void subjectOneClick();
		public void subjectTwoClick();
		public void subjectThreeClick();
		public void subjectFourClick();
		public void subjectFiveClick();
    }
	
	/**
	 * Must be called before onResume for the taps to be wired up; a listener set later takes
	 * effect only at the next onResume.
	 */
	public void setSubjectClickListener(
			SubjectClickListener subjectClickListener) {
		this.subjectClickListener = subjectClickListener;
	}


	@Override
	public void onResume() {
		super.onResume();
		isShow = true;
		Log.d("TAG","onResume");
		// Each handler reads the field when it is clicked, so replacing the listener with another
		// non-null one redirects later taps without re-attaching.
		if(subjectClickListener!= null){
			subjectOne.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					subjectClickListener.subjectOneClick();
				}
			});
			
			subjectTwo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					subjectClickListener.subjectTwoClick();
				}
			});
			
			subjectThree.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					subjectClickListener.subjectThreeClick();					
				}
			});
			
			subjectFour.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					subjectClickListener.subjectFourClick();					
				}
			});
			
			subjectFive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					subjectClickListener.subjectFiveClick();					
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		isShow = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isShow = false;
	}
	
	public boolean getIsShow(){
		return isShow;
	}
}
