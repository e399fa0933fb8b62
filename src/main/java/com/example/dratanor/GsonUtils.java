package com.example.dratanor;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtils {

	public static GsonUtils gsonUtils;

	/**
	 * The single instance is created on the first call and reused afterwards.
	 */
	public static GsonUtils getDefaultGsonUtils() {
		if (gsonUtils == null) {
			gsonUtils = new GsonUtils();
		}
		return gsonUtils;
	}

	private GsonUtils() {
	}

	/*
	 * 解析字符串
	 */
	// 如果succeed为1，返回一个JSONArray数据
	public JSONArray isSucceedArray(String stringData) {
		JSONArray jsonArray = null;
		try {
			JSONObject jsonObject = new JSONObject(stringData);// 创建JSON
			JSONObject jsonObjectStause = jsonObject.getJSONObject("status");// 获取JSONObject对象
			// getString also turns a numeric succeed into text, so both 1 and "1" match.
			String succeed = jsonObjectStause.getString("succeed");// 获取“succeed”值
			if (succeed.equalsIgnoreCase("1")) {
				jsonArray = jsonObject.getJSONArray("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	// 如果succeed为1，返回data对象；否则弹出提示语句并返回null
	public JSONObject isSucceedObject(Context context, String stringData) {
		JSONObject jsonDataObj = null;
		try {
			JSONObject jsonObject = new JSONObject(stringData);// 创建JSON
			JSONObject jsonObjectStause = jsonObject.getJSONObject("status");// 获取JSONObject对象
			String succeed = jsonObjectStause.getString("succeed");// 获取“succeed”值
			String body = jsonObject.optString("body");
			if (succeed.equalsIgnoreCase("1")) {
				jsonDataObj = jsonObject.getJSONObject("data");
			} else {
				// If the top-level "body" is empty, the message is taken from data.body instead. A
				// missing "data" throws, the exception is caught, and no toast is shown.
				if ("".equals(body) || body == null) {
					JSONObject JsonDataBody = jsonObject.getJSONObject("data");
					body = JsonDataBody.optString("body");
				}
				if (!"".equals(body)) {
					new ToastUtils().showToast(context, body);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonDataObj;
	}

	// 返回succeed值
	public String isSucceedObjectWithoutData(String stringData) {
		// Returns the raw succeed text, or null when the reply cannot be parsed.
		String succeed = null;
		try {
			JSONObject jsonObject = new JSONObject(stringData);// 创建JSON
			JSONObject jsonObjectStause = jsonObject.getJSONObject("status");// 获取JSONObject对象
			succeed = jsonObjectStause.getString("succeed");// 获取“succeed”值
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return succeed;
	}

	// 如果code为200，返回一个JSONArray对象
	public JSONArray isSucceedJsonArray(String stringData) {
		JSONArray jsonArray = null;
		try {
			JSONObject jsonObject = new JSONObject(stringData);// 创建JSON
			String code = jsonObject.getString("code");// 获取“code”值
			if (code.equalsIgnoreCase("200")) {
				jsonArray = jsonObject.getJSONArray("datas");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
    // 如果code为200，返回last_data数组
	public JSONArray isSucceedJsonArrayLastData(String stringData) {
		JSONArray jsonArray = null;
		try {
			JSONObject jsonObject = new JSONObject(stringData);// 创建JSON
			String code = jsonObject.getString("code");// 获取“code”值
			if (code.equalsIgnoreCase("200")) {
				jsonArray = jsonObject.getJSONArray("last_data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	//热门数据
	public JSONArray isSucceedJsonArrayHotData(String stringData) {
		JSONArray jsonArray = null;
		try {
			JSONObject jsonObject = new JSONObject(stringData);// 创建JSON
			String code = jsonObject.getString("code");// 获取“code”值
			if (code.equalsIgnoreCase("200")) {
				jsonArray = jsonObject.getJSONArray("hot_data");
			}
		} catch (JSONException e) {
			Log.e("JSONException",""+e.toString());
			e.printStackTrace();
		}
		return jsonArray;
	}

	// 如果code为200，返回一个JSONObject对象
	public JSONObject isSucceedJsonObject(String stringData) {
		JSONObject jsonObjectData = null;
		try {
			JSONObject jsonObject = new JSONObject(stringData);// 创建JSON
			String code = jsonObject.getString("code");// 获取“code”值
			if (code.equalsIgnoreCase("200")) {
				jsonObjectData = jsonObject.getJSONObject("datas");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObjectData;
	}
}
