/*
 * Receives the WeChat SDK's callbacks: every intent, first or new, goes to IWXAPI.handleIntent
 * with this activity as the handler, and the activity finishes when the intent is not handled, on
 * any request, and after any response. A SendAuth response with errCode 0 is left in the static
 * Constant.RESP for another screen to pick up; a failed one clears it and shows a toast.
 */
package com.lornenex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.dratanor.Constant;
import com.example.dratanor.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lornenex.R;

/**
 * 微信回调页：授权结果存入 Constant.RESP，由等待它的页面在 onResume 中取 code
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		api = WXAPIFactory.createWXAPI(this, Constant.WEIXINAPPKEY, false);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback intent.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// errCode 0 = 用户同意授权
			if (resp.errCode == 0) {
				Constant.RESP = resp;
			} else {
				Constant.RESP = null;
				new ToastUtils().showToast(this, "微信授权失败");
			}
		}
		finish();
	}
}
