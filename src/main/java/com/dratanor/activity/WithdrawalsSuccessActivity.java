/*
 * Shows a confirmation screen after a withdrawal request, with fixed notice text and the
 * Constant.KF_QQ contact. initBar reads the amount from the launching intent and posts it in an
 * EventbusWithdrals on the default EventBus. Both the back and OK buttons close the screen, and
 * the lifecycle methods report to the analytics library and register this activity with MyApp and
 * later remove it.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.evenbus.EventbusWithdrals;

import de.greenrobot.event.EventBus;

public class WithdrawalsSuccessActivity extends Activity implements View.OnClickListener{

    /**
     * Amount from the "selectmoney" intent extra, forwarded in the event.
     */
    private String selectmoney;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenWindow_Utils.openImmerseStatasBarMode(this);
        MyApp.getInstance().addActivity(this);
        setContentView(R.layout.activity_withdrawals_success);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setText("\t\t如遇特殊情况影响到打款时间将会另行通知，届时请留意公告信息。"+ "\n\n\n" +"官方QQ："+Constant.KF_QQ);
        initBar();
    }
    private void initBar(){
        // Expects the launching intent to carry extras with the key "selectmoney".
        selectmoney = getIntent().getExtras().getString("selectmoney");
        findViewById(R.id.title_imag_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("申请成功");
        findViewById(R.id.btn_ok).setOnClickListener(this);

        EventbusWithdrals withdrals = new EventbusWithdrals();
        withdrals.setSelectormoney(selectmoney);
        // Posted from onCreate, so each creation of this activity, recreation included, posts the
        // amount again.
        EventBus.getDefault().post(withdrals);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_imag_back:
                finish();
                break;
            case R.id.btn_ok:
                finish();
                break;
            default:
                break;
        }
    }
    protected void onResume() {
        super.onResume();
        //umeng数据统计
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        //umeng数据统计
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate added to MyApp.
        MyApp.getInstance().removeActivity(this);
    }
}
