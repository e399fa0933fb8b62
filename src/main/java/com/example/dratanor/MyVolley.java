/*
 * Holds one process-wide Volley RequestQueue. init must run first; after that, getRequestQueue
 * gives every caller the same queue.
 */
package com.example.dratanor;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 Volley 请求队列，由 MyApp 启动时初始化
 */
public class MyVolley {
	private static RequestQueue mRequestQueue;

	private MyVolley() {
	}

	public static void init(Context context) {
		// Calling init again replaces the queue. Requests already added stay on the earlier queue.
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}
}
