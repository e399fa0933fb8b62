/*
 * Sends form POSTs to the server's index.php?s=/App/ path and captures the session cookie from the
 * replies. getDataFromService adds the channel, version and system keys to the caller's map, then
 * hands off to one of two request builders chosen by API level; both put a MyStringRequest on the
 * shared queue. MyStringRequest's parser copies the first Set-Cookie value into this object and
 * into Constant.mCookie. synCookies later pushes Constant.mCookie into the WebView cookie store,
 * so it has an effect only after some response has carried a cookie.
 */
package com.example.dratanor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 带 cookie 的数据请求工具类
 */
@SuppressLint("NewApi")
@TargetApi(9)  
public class VolleyHttpSeesion 
{	
    /**
     * Whole header map of the latest response, as rendered by Map.toString; it is written by the
     * parser of MyStringRequest.
     */
    private String mHeader;
	public  String cookieFromResponse;
	/**
	* 加载数据
	* @param strUrl	需要加载的地址
	* @param listener	需要获取数据的listener
	* @param map	需要post的数据
	*/
	public void getDataFromService(String strUrl, Response.Listener<String> listener,final Map<String, String> map)
	{
		// The caller's map is changed in place, so these keys overwrite any same-named entries and
		// remain in it after the call; a null map throws here.
		map.put("channel_id", MyApp.channelVersion);
        map.put("version", Constant.VERSION_CODE);
        map.put("system", Constant.SYSTEM);
	    //判断API
        if(Build.VERSION.SDK_INT<=10)      //2.3
	     {
	       	// API 10 and lower take this path and every later version takes the next one.
	       	httpDefaultPost(strUrl, listener, map);
	     }
	    else
	    {
	    	httpPost(strUrl, listener, map);
	    }
	}

	public void httpDefaultPost(String strUrl,
			Response.Listener<String> listener,final Map<String, String> map)
	{
		RequestQueue rq = MyVolley.getRequestQueue();
		
		// The method is given explicitly so that getParams is sent as form data.
		StringRequest postRequest = new MyStringRequest(Request.Method.POST, Constant.DOMAIN_NAME+"index.php?s=/App/"+strUrl,listener, null) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Returns the caller's map itself rather than a copy, so the form body reflects
				// the map's contents at the time Volley reads it.
				return map;
			};
			public com.android.volley.RetryPolicy getRetryPolicy() {
				// 20000 ms timeout, 0 retries, backoff multiplier 1.0: a reply slower than 20 s
				// fails at once, and with the null error listener no callback runs.
				DefaultRetryPolicy  retryPolicy = new DefaultRetryPolicy(20000,0,1.0f);
				return retryPolicy;
			};
			
		};	
		rq.add(postRequest);
	}
	public void httpPost(String strUrl,
			Response.Listener<String> listener,final Map<String, String> map)
	{
		RequestQueue rq = MyVolley.getRequestQueue();
		
		// With strUrl "User/login" the target is Constant.DOMAIN_NAME followed by
		// "index.php?s=/App/User/login"; strUrl is appended without encoding.
		StringRequest postRequest = new MyStringRequest(Request.Method.POST, Constant.DOMAIN_NAME+"index.php?s=/App/"+strUrl,listener, null) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			};
			public com.android.volley.RetryPolicy getRetryPolicy() {
				DefaultRetryPolicy  retryPolicy = new DefaultRetryPolicy(20000,0,1.0f);
				return retryPolicy;
			};
			
		};	
		rq.add(postRequest);
	}
	/**
	 * The cookie argument only decides whether anything happens; the value written is
	 * Constant.mCookie, as last stored by the response parser.
	 */
	public static void synCookies(Context context, String url,String cookie) {     
		 if(TextUtils.isEmpty(cookie)){
			 return;
		 }
		// createInstance must come before the CookieSyncManager.getInstance call below, which
		// throws if no instance exists.
		CookieSyncManager.createInstance(context);    
		CookieManager cookieManager = CookieManager.getInstance();    
		cookieManager.setAcceptCookie(true);
		// Clears session cookies first, so the cookie set next replaces them.
		cookieManager.removeSessionCookie();
		Log.e("设置的cookie", Constant.mCookie+"");
		cookieManager.setCookie(url, Constant.mCookie); 
		CookieSyncManager.getInstance().sync();		
	}  
	/**
	 * Inner (non-static) class, so every instance writes mHeader and cookieFromResponse of the
	 * VolleyHttpSeesion that created it.
	 */
	public class MyStringRequest extends StringRequest {
		private String jsonString;

		public MyStringRequest(int method, String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		public MyStringRequest(String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(url, listener, errorListener);
		}

		/**
		 * Runs on Volley's network thread; the listener later receives the parsed text on the main
		 * thread.
		 */
		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {   
	       String parsed = null;   
	        try   
	        {            
	           // jsonString uses the charset the headers declare, while the text delivered below
	           // is always decoded as UTF-8, so the two can differ for non-UTF-8 replies.
	           jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));   
	           String header = response.headers.toString();
	           mHeader=header;
               // Map.toString renders a header (its name in any case) as "Set-Cookie=sid=abc; path=/". The lazy pattern
               // stops at the first ';' and yields "Set-Cookie=sid=abc;".
               Pattern p=Pattern.compile("Set-Cookie.*?;", Pattern.CASE_INSENSITIVE);
               Matcher m=p.matcher(header);
               // Only the first match is used; if no Set-Cookie followed by a ';' appears, both
               // stored cookies keep their earlier values.
               if(m.find()){
            	   String cookie = m.group();
            	   // 去掉 "Set-Cookie=" 前缀和结尾的 ";"
            	   cookie = cookie.substring(11,cookie.length()-1);
            	   // For the example match "Set-Cookie=sid=abc;" (length 19), substring(11, 18)
            	   // leaves "sid=abc".
            	   cookieFromResponse = cookie;
            	   Constant.mCookie = cookie;
 	           }
	           parsed = new String(response.data, "UTF-8");   
	        }   
	        catch (UnsupportedEncodingException e)   
	        {   
	           e.printStackTrace();
	        }   
	        // If decoding fails, parsed stays null and null is still delivered as a success.
	        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));   
		}
	}
}
