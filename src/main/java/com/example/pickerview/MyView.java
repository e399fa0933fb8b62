/*
 * Birthday picking: pickDate opens a date dialog preset to today. On confirm it formats the choice
 * as yyyy-MM-dd, parses it back, turns it into an age in whole years shown in the given TextView,
 * and posts the date with the device id to a server. SaveData reads that id from shared
 * preferences, also storing it in Constant.SMI, and toasts the server's reply or a network error
 * text. The last picked date also stays in the static str_data.
 */
package com.example.pickerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Response;
import com.example.opensourse.CommonDatePickerDialog;
import com.example.dratanor.Constant;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyView {
	private static String str_data;
	/** 
	 * 以下为日期选择控件的使用
	 * 
	 */
	public static void pickDate(final Context context,final TextView views) {
		// 读取当前日期
		final Calendar cal = Calendar.getInstance();
		final CommonDatePickerDialog mDialog =new CommonDatePickerDialog(context, null,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				DatePicker datePicker = mDialog.getDatePicker();
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();

				// DatePicker months count from 0, so 1 is added, and one-digit months and days get
				// a leading zero to match yyyy-MM-dd; month 2 and day 7 become 03 and 07.
				String monthOfYears=(month+1) + "";
				if ((month+1)<10) {
					monthOfYears = "0" +monthOfYears;
				}
				String dayOfMonths=day + "";
				if (day<10) {
					dayOfMonths = "0" + dayOfMonths;
				}
				str_data = year + "-" +monthOfYears+"-"+dayOfMonths;
				// Parse or age failures are only printed; the upload below still runs.
				try {
					Date stringToDate = stringToDate(str_data, "yyyy-MM-dd");
					int age = getAge(stringToDate);
					views.setText(age+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				//上传选中日期
				SaveData(context, str_data);
			}
		});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});
		mDialog.show();
	}
	/** 
	 * 根据日期  找出 年龄 
	 * @param birthDay 
	 * @return 
	 * @throws Exception 
	 */ 
	public static int getAge(Date birthDay) throws Exception{
		Calendar cal =Calendar.getInstance();

		// A birthday later than now gives 0 at once.
		if (cal.before(birthDay)) { 
			return 0;
		} 

		int yearNow = cal.get(Calendar.YEAR); 
		int monthNow = cal.get(Calendar.MONTH); 
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); 
		cal.setTime(birthDay); 

		int yearBirth = cal.get(Calendar.YEAR); 
		int monthBirth = cal.get(Calendar.MONTH); 
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH); 

		int age = yearNow - yearBirth; 

		// One year is taken off when this year's birthday is still ahead. Born in month 5 on day
		// 20 with today month 5 day 10, the check 10 < 20 holds, so age drops by one.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth){
					age--; 
				}
			}else{
				age--; 
			}
		} 
		// Clamps the result to 0 so it is never negative.
		if (age<0) {
			age=0;
		}

		return age; 
	}
	/**
	 * 将字符串转成日期
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date stringToDate(String strTime,String formatType) throws ParseException { 
		SimpleDateFormat formatter = new SimpleDateFormat(formatType); 
		Date date = null; 
		date = formatter.parse(strTime);
		return date; 
	} 
	/**
	 * 				上传选中的生日到服务器
	 * 
	 * @param context
	 * @param str_data
	 */
	private static void SaveData(final Context context,final String str_data) {
		SharedPreferences spsmi = context.getSharedPreferences(
				Constant.ZHUYUMING, Context.MODE_PRIVATE);
		String SMI = spsmi.getString(Constant.DEVICID, "");
		Constant.SMI = SMI;
		Map<String, String> map = new HashMap<String, String>();
		map.put("device_id",Constant.SMI );
		map.put("birthday", str_data);
		Log.e("map ===", ""+map.toString());
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsObtString = new JSONObject(arg0);
					// The reply must hold a data object with a body string; if either is absent,
					// the JSONException path shows the network error toast.
					JSONObject jsobject = jsObtString.getJSONObject("data");
					String info = jsobject.getString("body");
					new ToastUtils().showToast(context, info);
				} catch (JSONException e) {
					new ToastUtils().showToast(context, "网络异常");
					e.printStackTrace();
				}

			}
		};
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + Constant.SAVEDATA, listener, map);
	}
}
