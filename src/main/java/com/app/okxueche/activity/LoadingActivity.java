package com.app.okxueche.activity;

import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.app.okxueche.MyApplication;
import com.app.okxueche.R;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.task.GetTask;
import com.app.okxueche.util.PushUtil;

public class LoadingActivity extends BaseActivity
{
    private GetTask task;
    private Thread launch;
    
    @Override
    protected int getLayoutId()
    {
        // This screen has no layout of its own.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A user id of 0 or below is treated as no user. The activity is then reported and push is
        // bound to the device IMEI code instead of the phone number.
        if(MyApplication.getUserId()<=0){
            task = GetTask.getInterface();
            // No params and no callback, so the response is ignored.
            task.getString("http://api.example/jiaxiao/updateStudentActive.do", null, null);
            PushUtil.setPushUser(MyApplication.getImeiCode());
        }else{
            PushUtil.setPushUser(MyApplication.getUserPhone());
        }
        
        
        //让消息栏可以设定图标
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.notitfication_layout, R.id.notify_icon, R.id.notify_title, R.id.notify_text);
        // The status bar and the notification layout use the same icon.
        builder.statusBarDrawable = R.drawable.share_icon;
        builder.layoutIconDrawable =R.drawable.share_icon;
        // Push is initialised before the default notification builder is set.
        JPushInterface.init(this);
        JPushInterface.setDefaultPushNotificationBuilder(builder); 
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Every resume starts a new thread that waits 700 ms and then opens the guide on first
        // launch or the main screen otherwise; a pause before that cancels it.
        launch = new Thread(new MyRunnable());
        launch.start();
        JPushInterface.onResume(mContext);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        launch.interrupt();
        JPushInterface.onPause(mContext);
    }

    class MyRunnable implements Runnable
    {

        @Override
        public void run()
        {
            try
            {
                Thread.sleep(700);
                if (MyApplication.getIsFirst())
                {
                    pushView(GuideActivity.class, null);
                } else
                {
                    pushView(MainActivity.class, null);
                }
                finish();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            Log.d("result", "time=" + System.currentTimeMillis());
        }
    }
    
    @Override
    protected void onDestroy()
    {
        if (task != null)
        {
            task.cancelTask();
        }
        super.onDestroy();
    }
    
}
