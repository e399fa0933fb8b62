// Stand-in for the old WeChat SDK: answers as when WeChat is not installed; handleIntent reads a sign-in response from extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new NoWeChatAPI();
	}

	/**
	 * WeChat is not installed: nothing registers and no request leaves the app. A sign-in response
	 * comes in as an Intent with the extras below (errCode an int, code and state strings).
	 */
	private static class NoWeChatAPI implements IWXAPI {

		static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
		static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
		static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.w("WXAPI", "WeChat is not installed: " + req.getClass().getName() + " not sent");
			return false;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey(EXTRA_ERR_CODE)) {
				return false;
			}
			// Any response, a share's too, becomes a SendAuth.Resp here; the WeChat SDK builds the
			// type the intent names.
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = extras.getInt(EXTRA_ERR_CODE);
			resp.code = extras.getString(EXTRA_CODE);
			resp.state = extras.getString(EXTRA_STATE);
			handler.onResp(resp);
			return true;
		}
	}
}
