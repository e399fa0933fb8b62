// Stand-in for the old Umeng push SDK: no push service here, so the device never registers and aliases go nowhere.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;

public class PushAgent {

	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** No service to register with: the callback is never called. */
	public void enable(IUmengRegisterCallback callback) {
		Log.i(TAG, "enable: no Umeng push service, the device stays unregistered");
	}

	public void addAlias(String alias, String type) throws JSONException {
		Log.i(TAG, "addAlias " + type + ": not registered, alias not sent");
	}
}
