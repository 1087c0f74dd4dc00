/*
 * Shows a coach screen for the current area: on create it sends one GET request with city and
 * county values taken from MyApplication, then fills the frame layout with either a coach fragment
 * or an empty-state fragment. The request callback picks the fragment from the parsed data object.
 * The fragment manager is set in initView before getData runs, because the callback uses it to
 * begin its transactions. The outstanding request is cancelled when the activity is destroyed.
 */
package com.app.okxueche.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.entiy.CollectionCoachParams;
import com.app.okxueche.fragment.CollectionCoachFragment;
import com.app.okxueche.fragment.PersonalCenterEmptyFragment;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏的教练
 */
public class CollectionCoachActivity extends BaseActivity
{

    @ViewInject(R.id.nav_title)
    private TextView mNavTitle;

    private FragmentManager fm;
    /**
     * A new transaction is assigned in each set...Fragment method, because a committed transaction
     * cannot be committed again.
     */
    private FragmentTransaction transaction;
    private CollectionCoachFragment collectionCoachFragment;
    private PersonalCenterEmptyFragment personalCenterEmptyFragment;

    private CollectionCoachParams collectionCoachParams;

    private GetTask task;

    @Override
    protected int getLayoutId()
    {
        return R.layout.message_list_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title comes from the launching intent's "title" extra rather than a fixed string.
        mNavTitle.setText(mIntent.getStringExtra("title"));
        initView();
    }

    private void initView()
    {
        fm = this.getFragmentManager();
        getData();
    }

    /**
     * preUiChange shows the loading dialog and lateUiChange hides it before parsing the reply
     * string.
     */
    private GetTask.GetUiChange getUiChange = new GetTask.GetUiChange()
    {

        @Override
        public void preUiChange(String requestTag)
        {
            showDialog();
        }

        @Override
        public void lateUiChange(Object result)
        {
            hideDialog();
            String str = (String) result;
            Log.d("TAG", "str=" + str);
            JSONObject jsonData = AppUtil.getDataJson(str);
            // A missing or empty data object and an object that converts to an empty map both lead
            // to the empty-state fragment, so this callback always fills the frame with one of the
            // two fragments.
            if (AppUtil.jsonIsNotEmpty(jsonData))
            {
                Map<String, Object> map = AppUtil.JsonToMap(jsonData);
                if (map != null && !map.isEmpty())
                {
                    setCoachInfoFragment(map);
                } else
                {
                    setEmptyFragment();
                }
            } else
            {
                setEmptyFragment();
            }
        }
    };

    private void getData()
    {
        Map<String, String> params = new HashMap<String, String>();
        // With a chosen city, the county is sent only when that city equals the located one.
        // Chosen A with location A sends city A plus the current district; chosen B with location
        // A sends only city B. Without a chosen city, both values come from the location.
        if (MyApplication.getIsSelectCity())
        {
            params.put("city", MyApplication.getSelectCity());
            if (MyApplication.getSelectCity().equals(MyApplication.getNowCity()))
            {
                params.put("county", MyApplication.getNowDistrict());
            }
        } else
        {
            params.put("city", MyApplication.getNowCity());
            params.put("county", MyApplication.getNowDistrict());
        }
        task = GetTask.getInterface();
        task.getString("http://api.example/jiaxiao/systemRecommandCoaches.do", params, getUiChange);
    }

    private void setCoachInfoFragment(Map<String, Object> map)
    {
        transaction = fm.beginTransaction();
        collectionCoachParams = new CollectionCoachParams();
        // The fragment gets this listener through the params object; a click opens
        // MyCollectionCoachListActivity with no extras.
        collectionCoachParams.myCollectionCoachClick = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                pushView(MyCollectionCoachListActivity.class, null);
            }
        };
        collectionCoachFragment = new CollectionCoachFragment(map,collectionCoachParams);
        transaction.replace(R.id.frame_layout, collectionCoachFragment);
        transaction.commit();
    }

    private void setEmptyFragment()
    {
        transaction = fm.beginTransaction();
        personalCenterEmptyFragment = new PersonalCenterEmptyFragment("亲，您还没有教练哦！",R.drawable.no_recommend_coaches);
        transaction.replace(R.id.frame_layout, personalCenterEmptyFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy()
    {
        // task is set only once getData has run, so it is checked for null before the outstanding
        // request is cancelled.
        if (task != null)
        {
            task.cancelTask();
        }
        super.onDestroy();
    }

}
