/*
 * Shows the exam-rule label for one of two subjects and opens the answer-skills list when that
 * text is tapped. The subject type is stored in the fragment arguments and read back when the view
 * is created.
 */
package com.app.okxueche.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.okxueche.R;
import com.app.okxueche.activity.AnswerskillsListActivity;
import com.app.okxueche.base.BaseFragment;

@SuppressLint("ValidFragment") public class SubjectOneFragment extends BaseFragment{

	private TextView mTestgaugeText;
	private TextView mAnswerskillsText;
	private int subjectType = 0;
	
	public SubjectOneFragment(){
		
	}
	
	/**
	 * Putting the type into the arguments keeps it available when the no-argument constructor is
	 * used to recreate the fragment.
	 */
	public SubjectOneFragment(int subjectType){
		this.subjectType = subjectType;
		Bundle args = new Bundle();
		args.putInt("subjectType", subjectType);
		setArguments(args);
	}
	
	@Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.subject_one, container, false);
    	// Values from the arguments override the field, so a recreated instance gets its type
    	// back; without arguments, the field keeps its default of 0.
    	if (getArguments() != null) {
    		subjectType = getArguments().getInt("subjectType");
    	}
    	mTestgaugeText = (TextView) view.findViewById(R.id.testgauge_text);
    	mAnswerskillsText = (TextView) view.findViewById(R.id.answerskills_text);
    	// A type of 0 shows 科一考规 and 1 shows 科四考规; any other value leaves the label text from the
    	// layout.
    	if(subjectType == 0){
    		mTestgaugeText.setText("科一考规");
    	}else if(subjectType == 1){
    		mTestgaugeText.setText("科四考规");
    	}
    	
    	// 答题技巧
    	mAnswerskillsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TAG","subjectOnFragment");
				baseActivity.pushView(AnswerskillsListActivity.class, null);
			}
		});
    	return view;
    }

}
