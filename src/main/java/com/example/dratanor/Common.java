/*
 * Static helpers for UI and storage: showing the soft keyboard after a delay, turning bytes into
 * megabyte text, formatting timestamps and the clock, checking phone numbers against a pattern,
 * and choosing a cache directory. Each method is independent and holds no state.
 */
package com.example.dratanor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 公共方法类
 * 
 */
public class Common {

	/**
	 * 
	 * @param edittext
	 *            传递过来的输入框
	 */
	public static void Upkeyboard(final EditText edittext) {
		// The keyboard is requested after 1000 ms on the Timer's background thread, not on the
		// calling thread.
		Timer timer = new Timer(); 
		timer.schedule(new TimerTask() { 
		    public void run() { 
		        InputMethodManager inputmanager = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanager.showSoftInput(edittext, 0);
			  } 
			  
			}, 1000); 
		
	}
	/**
	 * 将字节数转换为MB
	 */
	public static String convertSize(double size) {
		
		DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		// Divides by 1048576, so 1572864 bytes gives "1.50 MB".
		String p=decimalFormat.format(size/(1024*1024));//format 返回的是字符串
		return p+" MB";
	}
	/**
	 * 格式化时间到分钟
	 */
	public static String formatYMD(String datetime) {
		String s="";
		if (TextUtils.isEmpty(datetime)) {
			s="";
		}else {
			// The string must be epoch milliseconds; non-numeric text makes parseLong throw. The
			// output has month, day, hours and minutes only, with no year.
			long time = Long.parseLong(datetime);
			Date d = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			s = sdf.format(d);
			
		}
		return s;
		
	}
	/**
	 * 判断手机号
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNum(String mobiles) {
		// Accepts exactly 11 digits starting with 1 whose second digit is 1-9, so a number
		// beginning with 10 fails.
		Pattern p = Pattern.compile("^[1][1-9][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(mobiles);
		return m.matches();
	

	}
	public static String gettime(){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String timeHour = sdf.format(new Date());
		return timeHour;
		
	}
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getDiskCacheDir(Context context) {
		// The external cache is chosen when storage is mounted or not removable; otherwise the
		// internal cache path is returned.
		final boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
		final String cachePath;
		if (externalStorageAvailable) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}
}
