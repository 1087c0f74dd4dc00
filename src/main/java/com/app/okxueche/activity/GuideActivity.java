/*
 * Shows a swipeable first-run guide of four image pages and a welcome button that leaves it.
 * initView builds one page view per image resource and hands the list to a GuideViewPagerAdapter.
 * A page-change listener toggles the button so it appears only on the final page. Tapping the
 * button opens MainActivity and then calls popView.
 */
package com.app.okxueche.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.app.okxueche.R;
import com.app.okxueche.adapter.GuideViewPagerAdapter;
import com.app.okxueche.base.BaseActivity;
import com.app.okxueche.tag.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener
{
    @ViewInject(R.id.welcome_btn)
    private Button mWelcomeBtn;

    @ViewInject(R.id.guide_viewpager)
    private ViewPager viewPager;

    private GuideViewPagerAdapter adapter;

    private List<View> views;

    /**
     * The array order is the page order, and its length decides which page counts as last. Adding
     * an image moves the welcome button to the new final page.
     */
    private static final int[] IMAGE_RESID = { R.drawable.guideii2, R.drawable.guideii3, R.drawable.guideii4, R.drawable.guideii5 };

    private int nowIndex = 0;

    @Override
    protected int getLayoutId()
    {
        return R.layout.guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView()
    {
        views = new ArrayList<View>();
        for (int i = 0; i < IMAGE_RESID.length; i++)
        {
            views.add(addItem(IMAGE_RESID[i]));
        }

        mWelcomeBtn.setOnClickListener(this);

        adapter = new GuideViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        // onPageSelected does not fire for the first page when the adapter is set, so the button
        // keeps its layout visibility until the user swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // the welcome button shows only on the last page
                if (position == IMAGE_RESID.length - 1)
                {
                    mWelcomeBtn.setVisibility(View.VISIBLE);
                } else
                {
                    mWelcomeBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    private View addItem(int resid)
    {
        // Each page is inflated without a parent and gets its image as a background resource, so
        // the drawable is scaled to the view's bounds.
        View view = inflater.inflate(R.layout.guide_introduce, null);
        ImageView image = (ImageView) view.findViewById(R.id.guide_introduce_image);
        image.setBackgroundResource(resid);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.welcome_btn:
            // MainActivity is pushed before popView runs on this screen.
            pushView(MainActivity.class, null);
            popView();
            break;

        default:
            break;
        }
    }
}
