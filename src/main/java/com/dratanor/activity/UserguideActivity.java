/*
 * Shows a four-page swipeable guide with an indicator view that follows the scroll, and opens
 * New_LoginActivity when the user drags past the last page. Each page is a new pianduan fragment
 * given its position, and the last one also gets xianshi. The misScrolled flag, driven by
 * scroll-state changes, separates a drag that stops on the last page without moving from a drag
 * that changed pages.
 */
package com.dratanor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.example.opensourse.VPzidingyi1;
import com.example.opensourse.pianduan;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;

/*****
 * 引导页
 *****/
public class UserguideActivity extends FragmentActivity {
    /* 分页界面 */
    private ViewPager pager;
    private VPzidingyi1 vpzdy;
    /**
     * Cleared when a drag starts and set by settling or idle, so at idle a false value means the
     * drag ended with no settling phase.
     */
    private boolean misScrolled;

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 统计时长
    }

    /******
     * 暂停
     ******/
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenWindow_Utils.openImmerseStatasBarMode(this);
        MyApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_urseguide);
        vpzdy = (VPzidingyi1) findViewById(R.id.vpzdy);
        FragmentManager fm = getSupportFragmentManager();
        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current one in memory.
        pager.setOffscreenPageLimit(1);
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fm) {
            @Override
            public int getCount() {
                // Four pages at positions 0 to 3; getItem treats 3 as the last.
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it has no fragment for that
                // position, so setup happens once per page.
                pianduan fragment = new pianduan();
                if (position == getCount() - 1) {
                    fragment.xianshi();
                }
                fragment.tupian(position);
                return fragment;
            }
        };
        /**************
         * 为分页绑定适配器*
         *************/
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**
             * @param position    --表示当前滑动到第几个页面0到最大数量
             * @param arg1    -- 表示当前页面偏移的百分比0-1
             * @param arg2    -- 表示当前页面偏移的像素值
             */
            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // Gets the page index and the fractional offset; halfway from page 1 to 2 gives 1
                // and 0.5, so the indicator moves with the finger.
                vpzdy.yidong(position, arg1);
                vpzdy.setradius(5);
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    default:
                        break;
                }
            }

            /**
             *arg0(页面的滑动状态) ：
             *  0（停止）
             *  1（正在滑动）
             *2（滑动完毕）
             */
            @Override
            public void onPageScrollStateChanged(int arg0) {

                switch (arg0) {
                    case 0:
                        // Leaves only at idle on the last page after a drag with no settling,
                        // which happens when the user pulls past the end. Reaching the last page
                        // by a normal swipe goes through settling, sets the flag true, and stays.
                        if (pager.getCurrentItem() == pager.getAdapter().getCount() - 1 && !misScrolled) {
                            startActivity(new Intent().setClass(
                                    UserguideActivity.this, New_LoginActivity.class));

                            // Finishing keeps Back from returning to the guide.
                            finish();
                        }
                        misScrolled = true;
                        break;
                    case 1:
                        misScrolled = false;
                        break;
                    case 2:
                        misScrolled = true;
                        break;
                }

            }
        });


    }

}
