/*
 * Screen that binds a WeChat account: tapping the bind image sets waitingWeChatAuth and starts
 * WeChat authorization through GetWeiXinInfo, and when the activity next resumes with a response
 * in Constant.RESP, the auth code is handed to GetWeiXinInfo in mode 2. The flag stops a response
 * already sitting in the shared Constant.RESP from being consumed unless this screen asked for it,
 * and it is cleared before use so each request is handled once.
 */
package com.dratanor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.dratanor.Constant;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.ToastUtils;
import com.my.getdata.GetWeiXinInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.lornenex.R;

/**
 * 绑定微信号
 */
public class New_BangWeChatActivity extends Activity implements View.OnClickListener {

    private boolean waitingWeChatAuth = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApp.getInstance().addActivity(this);

        // 沉浸模式
        OpenWindow_Utils.openImmerseStatasBarMode(this);

        setContentView(R.layout.activity_new__bang_we_chat);

        if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
            ToastUtils toastUtils = new ToastUtils();
            toastUtils.showToast_Login_Error(getApplicationContext(), "无法连接至网络", 3000);
        }

        initUI();

    }

    private void initUI() {

        findViewById(R.id.rl_fanhui).setOnClickListener(this);
        findViewById(R.id.img_bangwx).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fanhui:
                finish();
                break;
            case R.id.img_bangwx:
                waitingWeChatAuth = true;
                new GetWeiXinInfo(com.dratanor.activity.New_BangWeChatActivity.this).initWeiXin();
                break;
            default:
                break;
        }

    }
    @Override
    protected void onResume() {

        // Both conditions must hold before anything is read; the cast assumes Constant.RESP holds
        // a SendAuth.Resp.
        if (Constant.RESP != null && waitingWeChatAuth) {
            waitingWeChatAuth = false;
            String code = ((SendAuth.Resp) Constant.RESP).code;
            new GetWeiXinInfo(com.dratanor.activity.New_BangWeChatActivity.this, 2).getWeiXinInfo(code);
        }

        super.onResume();
    }

}
