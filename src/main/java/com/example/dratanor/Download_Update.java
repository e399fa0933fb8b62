/*
 * Checks the server for a newer app version, then either hands control to another installed
 * package, reports that no update is needed, or shows a Dialog_Forced_Update that downloads the
 * APK and opens the system installer. checkVersion posts the current version through VolleyUtil.
 * Its listener fills the shared fields title, title_tips, url, update, logo and DescrList, which
 * Forced_Update and Update_Tips then pass to the dialog. Those builders store the dialog in
 * mDialog, which getFileFromServer needs for progress, so a download can run only after one of
 * them has been shown. Message 1 on the optional handler signals that the caller may continue
 * without updating.
 */
package com.example.dratanor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Download_Update {
	private Context mContext;
	/**
	 * Release notes shown in the dialog; replaced only when the server sends a non-empty "descr"
	 * array, so an empty array keeps whatever an earlier check stored.
	 */
	public ArrayList<String> DescrList = new ArrayList<String>();

	public String title = "";// 对话框标题
	public String title_tips = "";// 对话框提示
	public String url = "";// app下载地址
	/**
	 * Server value picking the branch: 0 means already current, 1 opens the forced dialog, 2
	 * offers an optional one; any other value does nothing.
	 */
	private int update = 0;// 更新类型
	private int logo = 0;// logo图片
	private int type = 0;// 为1时显示最新版本提示，且总是弹出更新对话框
	/**
	 * Optional; when null, the continue signal (message 1) is simply not sent.
	 */
	public Handler handler;
	/**
	 * Set by Forced_Update or Update_Tips; getFileFromServer and the download threads read it, so
	 * it must be assigned before any download starts.
	 */
	private Dialog_Forced_Update mDialog;

	public Download_Update(Context context) {
		mContext = context;
	}

	public Download_Update(Context context, int type) {
		mContext = context;
		this.type = type;
	}

	public Download_Update(Context context, Handler handler) {
		mContext = context;
		this.handler = handler;
	}

	public void checkVersion() {
		Response.Listener<String> listener = new Response.Listener<String>() {
			@SuppressLint("SimpleDateFormat") @Override
			public void onResponse(String response) {
				Log.e("版本更新 =", response);
				try {
					// The reply nests JSON as text: "data" is read as a string and parsed again to
					// reach "body", which is parsed once more for the fields. Any missing key
					// throws JSONException and the whole check is abandoned after printing the
					// trace.
					JSONObject datajsonObject = new JSONObject(response);
					String data = datajsonObject.getString("data");
					String body = new JSONObject(data).getString("body");
					JSONObject jsonObject3 = new JSONObject(body);
					title = jsonObject3.getString("title");
					title_tips = jsonObject3.getString("title_tips");
					url = jsonObject3.getString("url");
					update = jsonObject3.getInt("update");
					logo = jsonObject3.getInt("logo");
					String package_name = jsonObject3.getString("package_name");
					JSONArray DescrjsonArray = jsonObject3.getJSONArray("descr");
					if (DescrjsonArray.length() > 0) {
						DescrList.clear();
						for (int i = 0; i < DescrjsonArray.length(); i++) {
							String strDescr = DescrjsonArray.getString(i);
							DescrList.add(strDescr);
						}
					}
					// With a non-empty package name, the app launches that package and exits when
					// Sharing_tools.IsInstallBrowse reports true for it; otherwise it takes the
					// same update branches as the empty-name case below.
					if (!"".equals(package_name)) {
						if (Sharing_tools.IsInstallBrowse(package_name, mContext)) {
							Intent intent = mContext.getPackageManager()
									.getLaunchIntentForPackage(package_name);
							mContext.startActivity(intent);
							System.exit(0);
						}else{
							// Clearing "download_complete" drops any APK path stored by an earlier
							// download.
							if (update == 0) {
								SP_Utils.saveURL(mContext, "", "download_complete");
								if (handler != null) {
									handler.sendEmptyMessage(1);
								}
								if (type == 1) {
									new ToastUtils().showToast(mContext, "已经是最新版本！");
								}
							} else if (update == 1) {
								Forced_Update();
							} else if (update == 2) {
								// Optional updates are shown when RefershUtil.IsReFresh allows it
								// for the "isUpdate" key or when type is 1; the current time is
								// then saved under that key for later checks.
								if (RefershUtil.IsReFresh(mContext, "isUpdate", "-1") || type == 1) {
									Update_Tips();
									SimpleDateFormat formatter = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
									String time = formatter.format(curDate);
									SP_Utils.saveURL(mContext, time, "isUpdate");
								} else {
									if (handler != null) {
										handler.sendEmptyMessage(1);
									}
								}
							}
						}
					}else{
						if (update == 0) {
							SP_Utils.saveURL(mContext, "", "download_complete");
							if (handler != null) {
								handler.sendEmptyMessage(1);
							}
							if (type == 1) {
								new ToastUtils().showToast(mContext, "已经是最新版本！");
							}
						} else if (update == 1) {
							Forced_Update();
						} else if (update == 2) {
							if (RefershUtil.IsReFresh(mContext, "isUpdate", "-1") || type == 1) {
								Update_Tips();
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
								String time = formatter.format(curDate);
								SP_Utils.saveURL(mContext, time, "isUpdate");
							} else {
								if (handler != null) {
									handler.sendEmptyMessage(1);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// The server chooses the update type from the version string sent here.
		Map<String, String> map = new HashMap<String, String>();
		map.put("version",
				CheckVersionUtil.getCurrentVersion(mContext));
		VolleyUtil.getDefaultVolleyUtil().TestLoad(
				Constant.DOMAIN_NAME + "index.php?s=/App/Base/app_new_update_info",
				listener, map);
	}

	public void Forced_Update() {
		mDialog = new Dialog_Forced_Update(
				mContext,
				update,
				logo,
				title,
				title_tips,
				DescrList,
				new Dialog_Forced_Update.setNOListener() {
					@Override
					public void setNO() {
					}
				},
				new Dialog_Forced_Update.setOKListener() {
					@Override
					public void setOK() {
					}
				}, new Dialog_Forced_Update.setUpdateListener() {
					@Override
					public void setUpdate() {
						// The download runs on a new thread; on success the installer is opened,
						// the dialog closed and the process ended, while any exception only prints
						// a trace and leaves the dialog open.
						new Thread() {
							public void run() {
								try {
									File file = getFileFromServer(url);
									installApk(file);
									mDialog.dismiss();
									System.exit(0);
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				});
		mDialog.show();
	}

	public void Update_Tips() {
		mDialog = new Dialog_Forced_Update(
				mContext,
				update,
				logo,
				title,
				title_tips,
				DescrList,
				new Dialog_Forced_Update.setNOListener() {
					@Override
					public void setNO() {
						if (handler != null) {
							handler.sendEmptyMessage(1);
						}
					}
				},
				new Dialog_Forced_Update.setOKListener() {
					@Override
					public void setOK() {
						new Thread() {
							public void run() {
								try {
									File file = getFileFromServer(url);
									// A failed download returns null, so no path is stored and
									// installApk then does nothing.
									if (file != null) {
										SP_Utils.saveURL(mContext, file.toString(),
												"download_complete");
									}
									installApk(file);
									mDialog.dismiss();
									// Only type 0 ends the process after opening the installer;
									// with type 1 the app keeps running.
									if (type == 0) {
										System.exit(0);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				}, new Dialog_Forced_Update.setUpdateListener() {
					@Override
					public void setUpdate() {
					}
				});
		mDialog.show();
	}

	@SuppressLint("NewApi")
	public File getFileFromServer(String path) throws Exception {
		File file = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		try {
			if (sdCardExist) {
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);

				// Sizes shown in the dialog are whole kilobytes; for example 2,560,000 bytes gives
				// a maximum of 2500. If the server sends no length, getContentLength gives -1,
				// which truncates to 0.
				int fileSize = conn.getContentLength();
				int newFileSize = FormetFileSize(fileSize);
				mDialog.setMax(newFileSize);
				InputStream is = conn.getInputStream();
				// Each download overwrites the same file in the app-specific external files
				// directory.
				file = new File(mContext.getExternalFilesDir(null),
						"lornenex.apk");
				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				// Progress is refreshed after every chunk of up to 1024 bytes, using the running
				// total converted to kilobytes.
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					int pressFileSize = FormetFileSize(total);
					mDialog.setProgress(pressFileSize);
					mDialog.setProgressNumberFormat(pressFileSize + " kb/"
							+ newFileSize + " kb");
				}
				fos.close();
				bis.close();
				is.close();
			}
		} catch (Exception e) {
			file = null;
		}
		return file;
	}

	// 格式化单位
	public static int FormetFileSize(int fileSize) {
		// Kilobytes by truncation: 1536 bytes is 1.5 and becomes 1, and anything under 1024 bytes
		// becomes 0.
		double fileSizeString = (double) fileSize / 1024;
		return (int) fileSizeString;
	}

	public void installApk(File file) {
		// A null or missing file is ignored, so a failed download opens nothing.
		if (file != null && file.exists()) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The file Uri with the APK MIME type lets the system package installer handle this
			// VIEW intent.
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}
}
