/*
 * Singleton that puts string requests on the shared queue, either as form POSTs to the server's
 * index.php?s=/App/ path or to full URLs the caller supplies. Four entry points
 * (getDataFromService, httpMainPost, TestLoad and HttpGet) first add channel_id, version and
 * system to the caller's map; WeiXinHttp, httpPost and httpDefaultPost do not. Every request uses
 * a 20 s timeout with no retries and a null error listener. Replies reach the listener as UTF-8
 * text, and no cookie handling is done.
 */
package com.example.dratanor;

import android.net.Uri;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 该类用数据的请求
 */
public class VolleyUtil 
{
	/**
	 * Public, so code outside the class can replace it; getDefaultVolleyUtil creates an instance
	 * only while the field is null.
	 */
	public static VolleyUtil mVolleyUtil;
	private VolleyUtil(){}
	/**
	 * Lazy creation without synchronization: the first call builds the instance and later calls
	 * return that same one.
	 */
	public static VolleyUtil getDefaultVolleyUtil()
	{
		if (mVolleyUtil==null) {
			mVolleyUtil=new VolleyUtil();
		}
		return mVolleyUtil;
	}
	   
	/**
	* 加载的方法
	* @param strUrl	需要加载的地址
	* @param listener	需要获取数据的listener
	* @param map	需要post的数据
	*/
	public void getDataFromService(String strUrl, Response.Listener<String> listener,final Map<String, String> map)
	{
	
		// These puts change the caller's map in place and overwrite any entries with the same
		// keys.
		map.put("channel_id", MyApp.channelVersion);
        map.put("version", Constant.VERSION_CODE);
        map.put("system", Constant.SYSTEM);
	    //判断API
        if(Build.VERSION.SDK_INT<=10)      //2.3
	     {
	       	// API 10 and lower go here and all later levels go to httpPost.
	       	httpDefaultPost(strUrl, listener, map);
	     }
	    else       //3.0+
	    {
	    	httpPost(strUrl, listener, map);
	    }
	}

	public void httpPost(String strUrl,
			Response.Listener<String> listener,final Map<String, String> map)
	{
		RequestQueue rq = MyVolley.getRequestQueue();
		
		StringRequest postRequest = new MyStringRequest(Request.Method.POST, Constant.DOMAIN_NAME+"index.php?s=/App/"+strUrl,listener, null) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			};
			public com.android.volley.RetryPolicy getRetryPolicy() {
				// With zero retries the backoff multiplier is never applied, so the first timeout
				// is final.
				DefaultRetryPolicy  retryPolicy = new DefaultRetryPolicy(20000,0,1.0f);
				return retryPolicy;
			};
			
		};	
		rq.add(postRequest);
	}
/**
 * Builds exactly the same request as httpPost, so the API-level choice in getDataFromService does
 * not change what is sent.
 */
public void httpDefaultPost(String strUrl,
		Response.Listener<String> listener,final Map<String, String> map)
{
	RequestQueue rq = MyVolley.getRequestQueue();
	
	// Sent as a POST so that getParams is used.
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
 * Sends in one step the same request that getDataFromService ends up sending, without the
 * API-level branch.
 */
public void httpMainPost(String strUrl,
			Response.Listener<String> listener,final Map<String, String> map)
{
	map.put("channel_id", MyApp.channelVersion);
    map.put("version", Constant.VERSION_CODE);
    map.put("system", Constant.SYSTEM);
	RequestQueue rq = MyVolley.getRequestQueue();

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
     * 以 GET 方式请求完整地址
     * @param strUrl
     * @param listener
     * @param map
     */
public void WeiXinHttp(String strUrl,
	    Response.Listener<String> listener,final Map<String, String> map)
{
		RequestQueue rq = MyVolley.getRequestQueue();
		
		// For a GET Volley writes no body, so getParams goes unused; map entries reach the server
		// only if they are already in strUrl, and no common keys are added.
		StringRequest postRequest = new MyStringRequest(Request.Method.GET, strUrl,listener, null) {

			@Override
			public RetryPolicy getRetryPolicy() {
				
				DefaultRetryPolicy  retryPolicy = new DefaultRetryPolicy(20000,0,1.0f);
				return retryPolicy;
			}
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			};
		};
		rq.add(postRequest);
}
/**
 * Like httpMainPost, but strUrl is the full address with no domain prefix; the order of the puts
 * below does not matter.
 */
public void TestLoad(String strUrl, Response.Listener<String> listener,final Map<String, String> map)
	{
    map.put("system", Constant.SYSTEM);
	map.put("version", Constant.VERSION_CODE);
	map.put("channel_id", MyApp.channelVersion);
	RequestQueue rq = MyVolley.getRequestQueue();
		
		StringRequest postRequest = new MyStringRequest(Request.Method.POST,strUrl,listener, null) {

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
public void HttpGet(String strUrl, Response.Listener<String> listener,final Map<String, String> map)
{
	map.put("channel_id", MyApp.channelVersion);
	map.put("version", Constant.VERSION_CODE);
	map.put("system", Constant.SYSTEM);
	RequestQueue rq = MyVolley.getRequestQueue();
		
		// Sends a GET to strUrl without the domain prefix; a GET has no form, so the keys go in its query.
		Uri.Builder query = Uri.parse(strUrl).buildUpon();
		for (Map.Entry<String, String> e : map.entrySet()) {
			query.appendQueryParameter(e.getKey(), e.getValue());
		}
		StringRequest postRequest = new MyStringRequest(Request.Method.GET,query.toString(),listener, null) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Ignored for a GET, so the keys are sent only through the query built above.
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
	 * Unlike StringRequest's default parsing, this always decodes the body as UTF-8 and ignores
	 * any charset the response declares; headers are used only for cache metadata.
	 */
	public class MyStringRequest extends StringRequest {
		public MyStringRequest(int method, String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		public MyStringRequest(String url, Response.Listener<String> listener,
				Response.ErrorListener errorListener) {
			super(url, listener, errorListener);
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {   
	       String parsed = null;   
	        try   
	        {            
	           // If UTF-8 decoding throws, parsed stays null and null is delivered to the listener
	           // as a success.
	           parsed = new String(response.data, "UTF-8");   
	        }   
	        catch (UnsupportedEncodingException e)   
	        {   
	           e.printStackTrace();
	        }   
	        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));   
		}
	}
}
