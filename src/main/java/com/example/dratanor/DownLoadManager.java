/*
 * Checks a server for an app update, compares the reported version strings with the installed one,
 * and then, depending on channel and network state, downloads an APK into the app's external files
 * directory, shows update dialogs, or does both before launching the package installer.
 * checkVersion must run first, because its response callback fills the static version fields,
 * mUrlPath, mUpdateFlag and DescrList and sets handler2, which getVersionInfo and the download
 * paths all read. Downloads run on background threads and report through progress dialogs and
 * handler2 message codes. The conn field links getFileFromServer2 to the cancel button of
 * downLoadApk, and compareVersions decides whether a finished download exits the process.
 */
package com.example.dratanor;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class DownLoadManager {


    /**
     * Reused by several branches of getVersionInfo, and the listeners always dismiss whichever
     * instance is stored at that moment. downLoadApk's cancel listener shows it again.
     */
    public VersionUpdataDialog2 updataDialog2;
    public DialogTramcBilling tramcBilling2;
    public VersionUpdataDialog updataDialog;
    /**
     * Single shared instance, created lazily by getDefaultDownLoadManager and never replaced
     * afterwards.
     */
    public static DownLoadManager downLoadManager;
    /**
     * Filled from the response's "version" field; when it is newer than the installed version, the
     * update is forced.
     */
    public static String mVersion ;
    /**
     * Filled from the response's "version_new" field; when it is newer than the installed version,
     * the update is optional. It is also persisted under "APP_New".
     */
    public static String mVersion_new ;
    /**
     * Set on every checkVersion call; receives message codes 0, 1, 2, 4 and 5 from this class.
     */
    public static Handler handler2;
    /**
     * Channel given to checkVersion. Values 0 and 1 pick different dialog flows, and in the
     * optional-update branch any other value does nothing.
     */
    private int mChannel;
    /**
     * Static and overwritten on each getDefaultDownLoadManager call, so every method uses the most
     * recently supplied context.
     */
    public static Context context;
    /**
     * Replaced only when the response's "descr" array is non-empty, so an empty array leaves the
     * previous descriptions in place.
     */
    public ArrayList<String> DescrList = new ArrayList<String>();
    public String mUrlPath;
    /**
     * Parsed with Integer.parseInt and passed to getVersionInfo as fromclass when checkVersion is
     * called with type 1.
     */
    public String mUpdateFlag;
    NotificationCompat.Builder mBuilder;

    private TextView mTvHttpVer;

    /**
     * Returns the shared instance while refreshing the static context and isWifi on every call,
     * even when the instance already exists.
     */
    public static DownLoadManager getDefaultDownLoadManager(Context c) {
        context = c;
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager();
        }
        isWifi = IsNetworkAvailable.isNetworkAvailable(c);
        return downLoadManager;
    }
    /**
     * Holds whatever IsNetworkAvailable.isNetworkAvailable returned on the last
     * getDefaultDownLoadManager call.
     */
    public static Boolean isWifi;
    /**
     * The is and conn fields are assigned only by getFileFromServer2. The cancel listener in
     * downLoadApk calls disconnect on conn.
     */
    private InputStream is;
    private HttpURLConnection conn;
    @SuppressLint("NewApi")
    public File getFileFromServer(String path, final CommonProgressDialog pd) throws Exception {
        int FormetFileSize_=0,newtotal=0;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                // getContentLength is -1 when the length is unknown, and FormetFileSize(-1) gives
                // 0. The dialog maximum then becomes 0, and any download of 1024 bytes or more
                // leaves newtotal different from it.
                int FileSize = conn.getContentLength();
                FormetFileSize_ = FormetFileSize(FileSize);
                pd.setMax(FormetFileSize_);
                InputStream is = conn.getInputStream();
                File file = new File(context.getExternalFilesDir(null),
                        "lornenex.apk");
                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(is);
                // Each 1 KB chunk advances the progress, and the running byte total is rounded
                // down to whole KB before display.
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    newtotal = FormetFileSize(total);
                    pd.setProgress(newtotal);
                    pd.setProgressNumberFormat(newtotal + " kb" + "/" + FormetFileSize_ + " kb");
                }
                fos.close();
                bis.close();
                is.close();
                return file;
            } catch (Exception e) {
                return null;
            } finally {
                // Tell the handler when the download did not reach the reported size
                if (FormetFileSize_!=newtotal) {
                    // Example: a Content-Length of 2,097,152 gives a maximum of 2048 KB. If the
                    // stream ends at 1,048,576 bytes, the progress is 1024, so message 4 is sent.
                    // An exception before the size is known leaves both values at 0 and sends
                    // nothing.
                    handler2.sendEmptyMessage(4);
                }
            }
        }
        else {
            return null;
        }
    }
    @SuppressLint("NewApi")
    public File getFileFromServer2(String path, final CommonProgressDialogs pd) throws Exception {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            int FileSize = conn.getContentLength();
            int FormetFileSize_ = FormetFileSize(FileSize);
            pd.setMax(FormetFileSize_);

            is = conn.getInputStream();
            File file = new File(context.getExternalFilesDir(null),
                    "lornenex.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                int newtotal = FormetFileSize(total);
                pd.setProgress(newtotal);
                pd.setProgressNumberFormat(newtotal + " kb" + "/" + FormetFileSize_+ " kb");
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }
    @SuppressLint("NewApi")
    public File getFileFromServer3(String path) throws Exception {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            int FileSize = conn.getContentLength();
            FormetFileSize(FileSize);

            InputStream is = conn.getInputStream();
            File file = new File(context.getExternalFilesDir(null),
                    "lornenex.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                FormetFileSize(total);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }
    /**
     * Converts bytes to KB by dividing by 1024 and truncating toward zero: 1536 gives 1, 1023
     * gives 0, and -1 gives 0.
     */
    public static int FormetFileSize(int fileSize) {
        double a = 1024;
        double b = fileSize / a;


        return (int)b;
    }

    /**
     * Stores the handler, channel and TextView, then sends a Volley request with an empty
     * parameter map. The listener parses the reply asynchronously, so the version fields are
     * filled only after onResponse runs.
     */
    public void checkVersion(final int type,int channel,TextView t, final Handler handler) {
        handler2=handler;
        mChannel=channel;
        mTvHttpVer=t;

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                Log.e("checkVersion", json);

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // "data" and then "body" are read with getString and parsed again, so each
                    // level may arrive either as a JSON-encoded string or as a nested object.
                    String data =jsonObject.getString("data");

                    JSONObject jsonObject1 = new JSONObject(data);
                    String body =jsonObject1.getString("body");
                    JSONObject jsonObject2 = new JSONObject(body);
                        mVersion = jsonObject2.getString("version");
                    mVersion_new = jsonObject2.getString("version_new");
                        mUrlPath = jsonObject2.getString("url");
                        mUpdateFlag = jsonObject2.getString("update_flag");

                    // Persists the forced-update version under "version" in the "versinon"
                    // preferences; commit writes synchronously.
                    SharedPreferences sp = context.getSharedPreferences("versinon", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("version", mVersion);
                    edit.commit();

                    // "APP_New" records the newest optional version seen so far. When the server
                    // reports a newer one, the saved APK path "APP" is cleared so that
                    // getVersionInfo does not install the older download. Example: stored 1.2.0
                    // and server 1.3.0 lead to saving 1.3.0 and emptying "APP". A null or empty
                    // stored value simply saves the server value.
                    if (!"".equals(SP_Utils.readURL(context, "APP_New")) && SP_Utils.readURL(context, "APP_New") != null) {
                        boolean compareVersion = compareVersion(mVersion_new, SP_Utils.readURL(context, "APP_New"));
                        if (compareVersion) {
                            SP_Utils.saveURL(context, mVersion_new, "APP_New");
                            SP_Utils.saveURL(context, "", "APP");
                        }

                    } else {
                        SP_Utils.saveURL(context, mVersion_new, "APP_New");
                    }


                    // getJSONArray throws when "descr" is missing. The catch below then skips
                    // getVersionInfo, but the preference writes above have already happened.
                    JSONArray DescrjsonArray=jsonObject2.getJSONArray("descr");
                    if(DescrjsonArray.length()>0){
                        DescrList.clear();
                        for(int i = 0; i < DescrjsonArray.length(); i++){
                            String strDescr=DescrjsonArray.getString(i);
                            DescrList.add(strDescr);
                        }
                    }
                    // Only type 1 moves on to the update decision; other types only refresh the
                    // fields and preferences.
                    if (type == 1) {
                        getVersionInfo( context , Integer.parseInt(mUpdateFlag ));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        };

        Map<String, String> m = new HashMap<String, String>();
        VolleyUtil.getDefaultVolleyUtil().TestLoad(Constant.DOMAIN_NAME + "index.php?s=/App/Base/app_update_info", listener, m);
    }

    private static SP_Utils sharedpreferences;
    private boolean compareVersions;

    /**
     * Three-way decision: a forced update when mVersion is newer than the installed version, an
     * optional update when mVersion_new is newer, and otherwise no update. It returns the
     * forced-update result, which downLoadApk later reads to decide whether to exit.
     */
    public boolean getVersionInfo(final Context context, final int fromclass ) {
        sharedpreferences = SP_Utils.getInstance(context);
        String currentVersion = CheckVersionUtil.getCurrentVersion(context);
        Log.e("当前版本", currentVersion+mVersion);
        compareVersions = compareVersion(mVersion, currentVersion);
        Log.e("强制跟新", compareVersions+"");
        if (compareVersions==false) {
            // Message 5 tells the handler that no forced update is required.
            handler2.sendEmptyMessage(5);
        }
        boolean compareversions_new = compareVersion(mVersion_new, currentVersion);
        Log.e("自动检测最新包", compareversions_new+"");

        Log.e("compareVersion =====", compareVersions+"");


        if (compareVersions == true) {

            if (IsNetworkAvailable.isNetworkAvailable(context)) {
                // The flag passed is a second availability check, which is normally true here, so
                // loadApk routes to downLoadNewApk: an automatic download that cannot be cancelled
                // and exits afterwards.
                loadApk(context,IsNetworkAvailable.isNetworkAvailable(context), mVersion, mUrlPath, DescrList, "");
            } else {
                if (mChannel==0) {
                    // Offline on channel 0: the dialog cannot be cancelled and only offers exiting
                    // the process or starting the download.
                    updataDialog = new VersionUpdataDialog(context, true, mChannel,DescrList,new VersionUpdataDialog.setonlaterListener() {
                        @Override
                        public void setonlater(View v) {
                            updataDialog.dismiss();
                            System.exit(0);
                        }
                    }, new VersionUpdataDialog.setupdataListener() {
                        @Override
                        public void setupdata(View v) {
                            updataDialog.dismiss();
                            downLoadApk(context, mUrlPath);
                        }
                    }, "退出" );

                    updataDialog.setversion(mVersion_new, "0");
                    updataDialog.setCanceledOnTouchOutside(false);
                    updataDialog.setCancelable(false);
                    updataDialog.show();
                } else {
                    updataDialog2 = new VersionUpdataDialog2(context, "1", mChannel, DescrList, new VersionUpdataDialog2.setonlaterListener2() {
                        @Override
                        public void setonlater2(View v) {
                            updataDialog2.dismiss();
                        }
                    }, new VersionUpdataDialog2.setupdataListener2() {
                        private DialogTramcBilling tramcBilling;

                        @Override
                        public void setupdata2(View v) {

                            updataDialog2.dismiss();

                            // The network is checked again at tap time. If it is now available,
                            // loadApk with false goes through UpdateNewVersion, which on channel 1
                            // starts downLoadApk directly.
                            if (IsNetworkAvailable.isNetworkAvailable(context)) {
                                loadApk(context,false, mVersion, mUrlPath, DescrList, "");

                            } else {
                                // Still offline: an extra confirmation dialog must be accepted
                                // before downLoadApk starts.
                                tramcBilling = new DialogTramcBilling(context, new DialogTramcBilling.tramcbilling() {
                                    @Override
                                    public void tramcbillingcelence(View v) {

                                        downLoadApk(context, mUrlPath);
                                    }
                                });
                                tramcBilling.show();
                            }
                        }

                    },"暂不升级" );


                    updataDialog2.setversion(mVersion_new,"");
                    updataDialog2.setCanceledOnTouchOutside(false);
                    updataDialog2.show();
                }
            }
        }

        else if (compareversions_new == true) {

            if (mChannel == 0) {
                // A non-empty "APP" path means the optional package is already downloaded, so the
                // handler is only sent message 1.
                if (!"".equals(SP_Utils.readURL(context, "APP"))&&SP_Utils.readURL(context, "APP")!=null) {

                    Log.e("下载了", "文件：" + SP_Utils.readURL(context, "APP"));
                    handler2.sendEmptyMessage(1);
                } else {
                    if (IsNetworkAvailable.isNetworkAvailable(context)) {

                        // When the network is available, the package is downloaded silently on a
                        // background thread before the user is asked anything; with no network,
                        // nothing happens.
                        new Thread() {
                            public void run() {
                                try {
                                    File file = getFileFromServer3(mUrlPath);
                                    // A null file, returned when storage is unmounted, makes
                                    // toString throw, and the catch below swallows it, so no
                                    // message or dialog follows.
                                    SP_Utils.saveURL(context, file.toString(), "APP");
                                    // Message with what 0, arg1 1, arg2 1 and the downloaded File
                                    // as obj.
                                    Message m = handler2.obtainMessage(0, 1, 1, file);
                                    handler2.sendMessage(m);



                                    // The dialog is created on this worker thread, so the thread
                                    // needs its own Looper. Looper.loop then blocks here, which
                                    // keeps the thread alive to dispatch the dialog's events.
                                    Looper.prepare();

                                    updataDialog2 = new VersionUpdataDialog2(context, "1", mChannel, DescrList, new VersionUpdataDialog2.setonlaterListener2() {
                                        @Override
                                        public void setonlater2(View v) {
                                            updataDialog2.dismiss();
                                        }
                                    }, new VersionUpdataDialog2.setupdataListener2() {
                                        @Override
                                        public void setupdata2(View v) {
                                            updataDialog2.dismiss();
                                            installApk(context, file);
                                        }

                                    }, "暂不升级");
                                    updataDialog2.setversion(mVersion_new, "");
                                    updataDialog2.setCanceledOnTouchOutside(false);
                                    updataDialog2.show();

                                    Looper.loop();




                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();


                    }
                }
            } else if (mChannel == 1) {

                if (!"".equals(SP_Utils.readURL(context, "APP"))&&SP_Utils.readURL(context, "APP")!=null) {

                    // On channel 1 an earlier download is installed straight away without showing
                    // a dialog.
                    File file=new File(SP_Utils.readURL(context, "APP"));
                    installApk(context, file);

                } else {
                    updataDialog2 = new VersionUpdataDialog2(context, "1", mChannel, DescrList, new VersionUpdataDialog2.setonlaterListener2() {
                        @Override
                        public void setonlater2(View v) {
                            updataDialog2.dismiss();
                        }
                    }, new VersionUpdataDialog2.setupdataListener2() {
                        private DialogTramcBilling tramcBilling;

                        @Override
                        public void setupdata2(View v) {

                            updataDialog2.dismiss();

                            // The path is read again when the button is tapped, because a download
                            // may have saved it since the dialog was shown.
                            if (!"".equals(SP_Utils.readURL(context, "APP"))&&SP_Utils.readURL(context, "APP")!=null) {

                                File file=new File(SP_Utils.readURL(context, "APP"));
                                installApk(context, file);

                            } else {
                                Log.e("是否下载", "文件："+ SP_Utils.readURL(context, "APP"));


                                if (IsNetworkAvailable.isNetworkAvailable(context)) {

                                    loadApk(context, false, mVersion, mUrlPath, DescrList, "");

                                } else {
                                    tramcBilling = new DialogTramcBilling(context, new DialogTramcBilling.tramcbilling() {
                                        @Override
                                        public void tramcbillingcelence(View v) {

                                            downLoadApk(context, mUrlPath);
                                        }
                                    });
                                    tramcBilling.show();
                                }
                            }

                        }

                    },"暂不升级" );


                    updataDialog2.setversion(mVersion_new,"");
                    updataDialog2.setCanceledOnTouchOutside(false);
                    updataDialog2.show();
                }
            }
        } else {
            if (mChannel == 1) {
                // Only channel 1 shows the already-latest toast; message 2 is sent on every
                // channel.
                new ToastUtils().showToast(context, "当前已是最新版本！");
            }
            handler2.sendEmptyMessage(2);
        }


        return compareVersions;
    }
    /**
     * Builds a PendingIntent with request code 1 that opens an empty Intent, using the caller's
     * flags.
     */
    public PendingIntent getDefalutIntent(Context context, int flags) {
        PendingIntent pendingIntent = PendingIntent
                .getActivity(
                        context,
                        1,
                        new Intent(),
                        flags
);
        return pendingIntent;
    }

    // Returns true when httpVersion is newer than currentVersion
    public static boolean compareVersion(String httpVersion, String currentVersion) {
        boolean b = false;
        int HttpMain=0,HttpSecond=0,HttpBug=0,CurrentMain=0,CurrentSecond=0,CurrentBug=0;
        String[] httpsplit = httpVersion.split("\\.");
        for (int i = 0; i < httpsplit.length; i++) {
            if (i==0) {
                HttpMain=Integer.parseInt(httpsplit[i]);
            }
            if (i==1) {
                HttpSecond=Integer.parseInt(httpsplit[i]);
            }

            if (i==2) {
                HttpBug=Integer.parseInt(httpsplit[i]);
            }
        }
        String[] currentsplit = currentVersion.split("\\.");
        for (int i = 0; i < currentsplit.length; i++) {
            if (i==0) {
                CurrentMain=Integer.parseInt(currentsplit[i]);
            }
            if (i==1) {
                CurrentSecond=Integer.parseInt(currentsplit[i]);
            }
            if (i==2) {
                CurrentBug=Integer.parseInt(currentsplit[i]);
            }
        }
        if (HttpMain>CurrentMain) {
            b = true;
        } else if (HttpSecond>CurrentSecond && HttpMain==CurrentMain ) {
            b = true;
        } else if (HttpBug>CurrentBug && HttpSecond==CurrentSecond && HttpMain==CurrentMain ) {
            b = true;
        }
        return b;
    }

    /**
     * Forwards every argument unchanged to UpdateNewVersion.
     */
    public void loadApk(Context context, Boolean downLoadManagerFlag,
                        String version, String urlPathFlag,ArrayList<String> DescrList, String bigSize) {

        UpdateNewVersion(context, downLoadManagerFlag, version, urlPathFlag,DescrList, bigSize);
    }

    /**
     * A true flag starts the automatic download that cannot be cancelled. A false flag starts the
     * progress download immediately on channel 1; on other channels it first shows a dialog that
     * cannot be cancelled and only offers exit or download. bigSize is passed only to setversion.
     */
    public void UpdateNewVersion(final Context context,
								 Boolean downLoadManagerFlag, String version, final String urlPathFlag,
								 final ArrayList<String> desrible,String bigSize) {
        Log.e("downLoadManagerFlag", downLoadManagerFlag+"");
        if (downLoadManagerFlag) {
            downLoadNewApk(context, urlPathFlag);
        } else {
            if(mChannel==1){
                downLoadApk(context, urlPathFlag);
            }else{
                updataDialog = new VersionUpdataDialog(context, downLoadManagerFlag,mChannel,
                        desrible, new VersionUpdataDialog.setonlaterListener() {

                    @Override
                    public void setonlater(View v) {
                        updataDialog.dismiss();
                        System.exit(0);
                    }
                }, new VersionUpdataDialog.setupdataListener() {

                    @Override
                    public void setupdata(View v) {

                        updataDialog.dismiss();

                        downLoadApk(context, urlPathFlag);
                    }
                }, "退出" );
                updataDialog.setversion(version, bigSize);
                updataDialog.setCanceledOnTouchOutside(false);
                updataDialog.show();
            }
        }
    }
    /**
     * Shows a progress dialog and runs getFileFromServer2 on a new thread. The dialog's cancel
     * listener disconnects the stored connection and, on channel 0, shows the update dialogs again
     * so the user can retry or exit.
     */
    public void downLoadApk(final Context context, final String urlPath) {

        final CommonProgressDialogs mDialog = new CommonProgressDialogs(context,new CommonProgressDialogs.setalertListener() {

            @Override
            public void setalert(View v) {
                conn.disconnect();
                if (mChannel==0) {
                    if (updataDialog!=null) {
                        updataDialog.show();
                    }
                    // The second dialog is shown again only when offline, which is when the
                    // offline path of getVersionInfo created it.
                    if (IsNetworkAvailable.isNetworkAvailable(context)==false) {
                        if (updataDialog2!=null) {
                            updataDialog2.show();

                        }
                    }
                }
            }
        });

        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.show();

        new Thread() {
            public void run() {
                try {
                    File file = getFileFromServer2(urlPath, mDialog);

                    if (mChannel==1) {
                        // On channel 1 the saved path lets the next getVersionInfo call install
                        // directly instead of downloading again.
                        SP_Utils.saveURL(context, file.toString(), "APP");
                    }
                    installApk(context, file);
                    // After a forced update, the process exits once the installer has been
                    // launched; an optional update only closes the progress dialog.
                    if (compareVersions==true) {
                        mDialog.dismiss();
                        System.exit(0);
                    }else {
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
            }
        }.start();

    }
    /**
     * Does nothing if the file is absent. NEW_TASK is required because the context may not be an
     * Activity, and the file is passed as a file URI with the APK MIME type.
     */
    public static void installApk(Context context, File file) {
        if (file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Download for the forced-update case: the progress dialog cannot be cancelled, and the
     * process exits after the installer starts. If getFileFromServer returns null, the following
     * calls on file throw, and the catch only dismisses the dialog without exiting.
     */
    public void downLoadNewApk(final Context context, final String urlPath) {
        final CommonProgressDialog mDialog = new CommonProgressDialog(context);
        mDialog.setMessage("财神道版本过低，检查到您在Wifi环境下，正在为您自动升级至高版本！");
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        new Thread() {
            @SuppressLint("NewApi")
            public void run() {
                try {
                    File file = getFileFromServer(urlPath, mDialog);
                    if (mChannel==1) {
                        SP_Utils.saveURL(context, file.toString(), "APP");
                    }
                    installApk(context, file);
                    mDialog.dismiss();
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                }
            }
        }.start();
    }

}
