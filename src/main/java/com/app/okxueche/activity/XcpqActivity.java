/*
 * Shows the student's course schedule. On creation it sets the title, stores the current time in
 * seconds in shared preferences and asks the server for the course list through GetTask. The
 * callback shows a progress dialog before the request and hides it after. It then parses
 * data.courseList into a list of maps and puts either a CalendarFragment holding that list or an
 * empty-state fragment into the frame layout. The task is kept in a field so onDestroy can cancel
 * a request that is still pending.
 */
package com.app.okxueche.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.fragment.CalendarFragment;
import com.app.okxueche.fragment.PersonalCenterEmptyFragment;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XcpqActivity extends BaseActivity{
    @ViewInject(R.id.nav_title)
    private TextView mNavTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.message_list_main;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mNavTitle is never assigned in this class; it is bound through the @ViewInject
        // annotation, so this line must stay after super.onCreate.
        mNavTitle.setText("学车排期");
        initView();
    }

    private void initView(){
        fm = getFragmentManager();
        // Stores the time in whole seconds as a string: 1234567890123 ms becomes "1234567890".
        // commit writes synchronously before the request is sent.
        SharedPreferences.Editor editor = MyApplication.config.edit();
        editor.putString("courselasttime", System.currentTimeMillis()/1000+"");
        editor.commit();
        task = GetTask.getInterface();
        // No parameters are sent. The response reaches getQueryOneUiChange, and the task is held
        // in the field so onDestroy can cancel it.
        task.getString("https://app.driving-school.example/jiaxiao/studentCourseList.do", null, getQueryOneUiChange);
    }

    private GetTask.GetUiChange getQueryOneUiChange = new GetTask.GetUiChange() {
        @Override
        public void preUiChange(String requestTag) {
            showDialog();
        }

        @Override
        public void lateUiChange(Object result) {
            hideDialog();
            // Starts empty, so a blank response, a missing "data" or "courseList", or a parse
            // error all lead to the empty fragment below.
            List<Map<String , Object>> list = new ArrayList<Map<String, Object>>();
            String resultStr = (String) result;
            Log.d("TAG","resultStr="+resultStr);

            try{
                if(AppUtil.isNotEmpty(resultStr)){
                    JSONObject json = new JSONObject(resultStr);
                    if(AppUtil.jsonIsNotEmpty(json)){
                        JSONObject dataJson = AppUtil.getJsonObject(json,"data");
                        if(AppUtil.jsonIsNotEmpty(dataJson)){
                            JSONArray jsonArray = AppUtil.getJsonArray(dataJson,"courseList");
                            // Only a non-empty array is converted; an empty one leaves the list
                            // empty.
                            if(jsonArray.length()>0){
                                list = AppUtil.JsonArrayToList(jsonArray);
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Parse errors are only printed; control still reaches the fragment choice below
                // with whatever list was built.
                e.printStackTrace();
            }
            // One or more courses show the calendar, anything else shows the empty message.
            if(list!=null && list.size()>0){
                setCalendarFragment(list);
            }else{
                setEmptyFragment();
            }

        }
    };

    /**
     * Assigned in initView before the request starts, so both fragment methods can use it when the
     * callback runs.
     */
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private PersonalCenterEmptyFragment emptyFragment;
    private CalendarFragment calendarFragment;
    private GetTask task;

    private void setEmptyFragment(){
        transaction = fm.beginTransaction();
        // The message carries HTML tags (<br>, <big>) that the fragment is given as part of its
        // text, together with the empty-state image.
        emptyFragment = new PersonalCenterEmptyFragment("抱歉，您的教练太忙了！"+"<br><big>"+"还没给您安排，别急哦！"+"</big>",R.drawable.xcpq_empty_img);
        // replace removes whatever fragment is currently in frame_layout, so a second response
        // swaps the view instead of stacking it.
        transaction.replace(R.id.frame_layout, emptyFragment);
        transaction.commit();
    }

    private void setCalendarFragment(List<Map<String , Object>> list){
        transaction = fm.beginTransaction();
        calendarFragment = new CalendarFragment(list);
        transaction.replace(R.id.frame_layout, calendarFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        // task is null only if initView never ran; otherwise the pending course-list request is
        // cancelled before teardown.
        if(task!=null){
            task.cancelTask();
        }
        super.onDestroy();
    }
}
