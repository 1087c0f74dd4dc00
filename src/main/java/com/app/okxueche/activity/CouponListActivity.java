/*
 * Lists the user's coupons: on create it sends one GET request with an empty parameter map. The
 * reply's "activityCoupon" list decides whether the frame holds a list fragment or an empty-state
 * fragment. One CouponListAdapter is created up front and shared with the list fragment, which is
 * committed before the adapter receives the data. Each reply also stores the current time in
 * seconds under "couponlasttime" in MyApplication.config.
 */
package com.app.okxueche.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.adapter.CouponListAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.fragment.ListViewFragment;
import com.app.okxueche.fragment.PersonalCenterEmptyFragment;
import com.app.okxueche.tag.ViewInject;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.AppUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券
 */
public class CouponListActivity extends BaseActivity {

    @ViewInject(R.id.nav_title)
    private TextView mNavTitle;

    @ViewInject(R.id.frame_layout)
    private FrameLayout mFrameLayout;

    private FragmentManager fm;
    private FragmentTransaction transaction;
    private ListViewFragment listFragment;
    private CouponListAdapter adapter;
    private PersonalCenterEmptyFragment personalCenterEmptyFragment;

    private GetTask task;

    @Override
    protected int getLayoutId() {
        return R.layout.message_list_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavTitle.setText("我的券");
        initView();
    }

    private void initView() {
        // This gives the frame a light background and an 11.5 dp top inset converted to pixels for
        // the screen density. The same dp value is passed again to the list fragment.
        mFrameLayout.setBackgroundColor(0xfff9fcf6);
        mFrameLayout.setPadding(0, AppUtil.convertDpToPx(11.5f), 0, 0);
        fm = this.getFragmentManager();
        // This transaction is never committed, because each setter begins its own before
        // committing.
        transaction = fm.beginTransaction();
        adapter = new CouponListAdapter(this);
        getData();
    }

    private void setListFragment(CouponListAdapter adapter) {
        transaction = fm.beginTransaction();
        // A new fragment wraps the shared adapter on every call and replaces whatever the frame
        // held before.
        listFragment = new ListViewFragment(adapter, null, AppUtil.convertDpToPx(11.5f));
        transaction.replace(R.id.frame_layout, listFragment);
        transaction.commit();
    }

    private void setEmptyFragment() {
        transaction = fm.beginTransaction();
        personalCenterEmptyFragment = new PersonalCenterEmptyFragment(
                "目前没有优惠券哦，<br><big>不过以后会有的！</big>", R.drawable.coupon_empty_img);
        transaction.replace(R.id.frame_layout, personalCenterEmptyFragment);
        transaction.commit();
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        task = GetTask.getInterface();
        task.getString("http://api.example/jiaxiao/student/getStudentRecommendCount.do", params, getUiChange);
    }

    private GetTask.GetUiChange getUiChange = new GetTask.GetUiChange() {

        @Override
        public void preUiChange(String requestTag) {
            showDialog();
        }

        @Override
        public void lateUiChange(Object result) {
            hideDialog();
            List<Map<String, Object>> listCoupons = AppUtil.getJsonList((String) result, "activityCoupon");
            //记录最后刷新时间
            SharedPreferences.Editor editor = MyApplication.config.edit();
            // The value is seconds since the epoch, stored as a string: 5,250 ms becomes "5". It
            // is saved before the list is checked, so an empty reply still updates it.
            editor.putString("couponlasttime", (System.currentTimeMillis() / 1000) + "");
            editor.commit();
            // A null list and an empty list both fall through to the empty-state fragment.
            if (listCoupons != null && listCoupons.size() > 0) {
                setListFragment(adapter);
                // The fragment is committed first, then the adapter's data is replaced, so the
                // list shows the coupons from this reply.
                adapter.refreshUIByReplaceData(listCoupons);
            } else {
                setEmptyFragment();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // This cancels the request started in getData when the screen is destroyed.
        if (task != null) {
            task.cancelTask();
        }
        super.onDestroy();
    }
}
