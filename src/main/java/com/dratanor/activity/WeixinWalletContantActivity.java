/*
 * Shows the WeiXin binding screen. With intent extra type "关联" it shows the bound layout with the
 * stored nickname; otherwise it shows a layout whose button starts authorisation. After that
 * button, the next onResume that finds Constant.RESP set takes the auth code and starts the login
 * step with it.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.OpenWindow_Utils;
import com.my.getdata.GetWeiXinInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.lornenex.R;

/**
 * 钱包联系人，绑到微信
 *
 */

public class WeixinWalletContantActivity extends Activity implements View.OnClickListener {
    /**
     * Set only by the bind button, so a resume with no pending request ignores any leftover
     * Constant.RESP.
     */
    private boolean waitingForAuth = false;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenWindow_Utils.openImmerseStatasBarMode(this);
        MyApp.getInstance().addActivity(this);
        String type = getIntent().getStringExtra("type");
        SharedPreferences readYD = getSharedPreferences("WeiXin", MODE_PRIVATE);
        // Read from the WeiXin preferences; it is an empty string when none is stored.
        nickname = readYD.getString("nickname", "");
        if ("关联".equalsIgnoreCase(type)) {
            setContentView(R.layout.activity_change_ok);
            initviewOK();
        } else {
            setContentView(R.layout.activity_weixin_wallet_contant);
            initviewNo();
        }
        // Both layouts need title_imag_back and tv_title, because they are looked up after either
        // branch.
        findViewById(R.id.title_imag_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("微信绑定");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApp.getInstance().removeActivity(this);
    }

    /**
     * 没有绑定界面
     */
    private void initviewNo() {
        findViewById(R.id.btn_que).setOnClickListener(this);
    }

    /**
     * 绑定界面
     */
    private void initviewOK() {
        TextView tv_nickname = (TextView) findViewById(R.id.textView2);
        tv_nickname.setText(nickname);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_imag_back:
                finish();
                break;

            case R.id.btn_que:
                GetWeiXinInfo weixininfo = new GetWeiXinInfo(this);
                weixininfo.initWeiXin();
                waitingForAuth = true;
                break;

            default:
                break;
        }

    }

    @Override
    protected void onResume() {

        // The flag is cleared before the code is read, so each authorisation result is used once.
        // The cast expects RESP to hold a SendAuth.Resp.
        if (Constant.RESP != null && waitingForAuth) {
            waitingForAuth = false;

            String code = ((SendAuth.Resp) Constant.RESP).code;
            // 3. 微信登陆
            GetWeiXinInfo getWeiXinInfo = new GetWeiXinInfo(this, 3);
            getWeiXinInfo.getWeiXinInfo(code);

        }

        super.onResume();
    }


}
