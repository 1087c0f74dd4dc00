/*
 * Shows the user's messages by merging newly fetched ones with those already kept in the local
 * database. Each onResume sends a GET request with the last fetch time, and the loading dialog
 * appears only until the first reply arrives. A reply with data records a new fetch time, flags
 * the new messages, saves them through DBManager and shows the combined list. Tapping a row passes
 * its "params" string to BaseActivity.ParesePushExra.
 */
package com.app.okxueche.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.adapter.MessageAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.entiy.ListLayoutParams;
import com.app.okxueche.fragment.ListViewFragment;
import com.app.okxueche.fragment.PersonalCenterEmptyFragment;
import com.app.okxueche.sqlite.DBManager;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class MessageActivity extends BaseActivity
{

    @ViewInject(R.id.nav_title)
    private TextView mNavTitle;

    private FragmentManager fm;
    private FragmentTransaction transaction;
    private ListViewFragment listFragment;
    private MessageAdapter adapter;
    private PersonalCenterEmptyFragment personalCenterEmptyFragment;

    private GetTask task;
    
    /**
     * This flag is cleared after the first reply, so later resumes refresh without showing the
     * dialog.
     */
    private boolean isShowDialog = true;

    @Override
    protected int getLayoutId()
    {
        return R.layout.message_list_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("我的消息");
        initView();
    }

    private void initView()
    {
        // The adapter is created once and reused, so each reply replaces its data instead of
        // building a new adapter.
        adapter = new MessageAdapter();
        fm = this.getFragmentManager();
        // This transaction is not committed, because each setter begins its own.
        transaction = fm.beginTransaction();
    }

    private void setListFragment(MessageAdapter adapter)
    {
        transaction = fm.beginTransaction();
        ListLayoutParams layout = new ListLayoutParams();
        layout.divider = new ColorDrawable(0xff3e3a39);
        layout.dividerHeight = AppUtil.convertDpToPx(0.5f);
        layout.listClick = new ListViewFragment.OnListClick()
        {

            @Override
            public void onClick(ListView listview, AdapterView<?> parent, View view, int position, long id)
            {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) listview.getItemAtPosition(position);
                // Row items are the maps given to the adapter, so "params" comes from the fetched
                // or stored message record.
                String params = AppUtil.getString(map, "params");
                BaseActivity.ParesePushExra(mContext, params, false);
            }
        };
        listFragment = new ListViewFragment(adapter, layout);
        transaction.replace(R.id.frame_layout, listFragment);
        // State loss is allowed because this can run from the network reply after the activity has
        // saved its state.
        transaction.commitAllowingStateLoss();
    }

    private void setEmptyFragment()
    {
        transaction = fm.beginTransaction();
        personalCenterEmptyFragment = new PersonalCenterEmptyFragment("好奇会收到什么消息呢？<br><big>注册了你就知道了！</big>", R.drawable.message_empty_img);
        transaction.replace(R.id.frame_layout, personalCenterEmptyFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Map<String, String> params = new HashMap<String, String>();
        // This sends the last saved fetch time. It is updated only when a reply carries a
        // non-empty data object.
        params.put("lastTime", MyApplication.getMessagelasttime());
        task = GetTask.getInterface();
        task.getString("http://api.example/jiaxiao/student/getmessage.do", params, getUiChange);
    }

    private GetTask.GetUiChange getUiChange = new GetTask.GetUiChange()
    {

        @Override
        public void preUiChange(String requestTag)
        {
            if(isShowDialog){
               showDialog();
            }
        }

        @Override
        public void lateUiChange(Object result)
        {
            hideDialog();
            isShowDialog = false;
            String str = (String) result;
            JSONObject jsonData = AppUtil.getDataJson(str);
            Log.d("TAG", "str=" + str);
            // When the data object is missing or empty, nothing changes: no fetch time is saved,
            // and whichever fragment was shown stays in place.
            if (AppUtil.jsonIsNotEmpty(jsonData))
            {
                //记录最后刷新时间
                SharedPreferences.Editor editor = MyApplication.config.edit();
                editor.putString("messagelasttime", (System.currentTimeMillis() / 1000) + "");
                editor.commit();
                JSONArray array = AppUtil.getJsonArray(jsonData, "messages");
                List<Map<String, Object>> list = AppUtil.JsonArrayToList(array);
                List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
                if(list != null && list.size() >0){
                    datalist.addAll(list);
                    // mark the freshly fetched messages as new
                    for(int i=0;i<datalist.size();i++){
                        datalist.get(i).put("isNow", 1);
                    }
                }
                DBManager manager = new DBManager(mContext);
                // The query runs before the new batch is added, so listdb holds only earlier
                // messages and the fresh ones are not shown twice. New messages come first,
                // followed by the stored ones.
                List<Map<String, Object>> listdb = manager.query();
                if (list != null && list.size()>0)
                {
                    manager.add(list);
                }
                datalist.addAll(listdb);
                // Example: 2 new and 3 stored messages give a list of 5 with the first 2 flagged,
                // while 0 new and 0 stored give the empty-state fragment.
                if (datalist != null && datalist.size() > 0)
                {
                    // The fragment is committed first, then the shared adapter receives the data. The
                    // reply may come after the screen has saved its state, so state loss is allowed.
                    setListFragment(adapter);
                    adapter.refreshUIByReplaceData(datalist);
                } else
                {
                    setEmptyFragment();
                }
            }
        }
    };


    @Override
    protected void onDestroy()
    {
        // Each resume replaces task, so only the latest request is cancelled here.
        if (task != null)
        {
            task.cancelTask();
        }
        super.onDestroy();
    }
}
