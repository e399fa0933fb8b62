/*
 * Shows one web page in a WebView, choosing its URL and title from intent extras and exposing
 * several JavaScript bridges that let the page close this screen, switch main tabs, open a browser
 * or start certification. initBar must run before initData, because initData writes the title view
 * and the more button; initUI runs last because it loads mHtmlUrl. A banner entry can also enable
 * sharing: a popup grid of share channels from a comma-separated code list plus a final copy-link
 * cell, usable only after a share bitmap has been prepared. Back handling returns to the start URL
 * once the page has navigated away, and otherwise finishes.
 */
package com.dratanor.webactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dratanor.AbaseAdapter;
import com.example.dratanor.Constant;
import com.example.dratanor.LoadingDialog;
import com.example.dratanor.MyApp;
import com.example.dratanor.NetWorkUtil;
import com.example.dratanor.OpenWindow_Utils;
import com.example.dratanor.PermissionHelper;
import com.example.dratanor.SP_Utils;
import com.example.dratanor.SelectPicPopupWindow;
import com.example.dratanor.ShareUtil;
import com.example.dratanor.Sharing_tools;
import com.example.dratanor.ToastUtils;
import com.example.dratanor.VolleyHttpSeesion;
import com.example.dratanor.WebViewUtil;
import com.my.getdata.JumpWithdrawal;
import com.umeng.analytics.MobclickAgent;
import com.lornenex.R;
import com.dratanor.activity.CertificationActivity;
import com.dratanor.activity.MainActivity;

import java.util.Random;

/**
 * 用户协议
 */
public class AgreementWebviewtActivity extends Activity implements
        View.OnClickListener {
    private TextView tvtitle;
    private LinearLayout layout_noinfo;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private String mHtmlUrl;
    /**
     * Set by shouldOverrideUrlLoading unless the title is the real-name guide; the back key and
     * the title back icon both read it to reload mHtmlUrl instead of finishing, then clear it.
     */
    private boolean pageNavigated = false; // 是否已跳转到其他页面

    /**
     * Share image written by initShare, either on its worker thread or directly as the logo, and
     * handed to the channels that accept a picture.
     */
    private Bitmap mBitmap;
    /**
     * Stays false until mBitmap is assigned; while false, tapping the share button only shows
     * mDialog.
     */
    private boolean shareReady = false;

    private LoadingDialog mDialog;
    private Button btn_more;

    private SelectPicPopupWindow mPopupWindow;
    private GridView mGridView;
    private Mygridview mygridview;
    private TextView tv_tishi;
    /**
     * Picture URL from the banner extras; a null value makes initShare fall back to the logo
     * resource.
     */
    private String slide_share_pi;
    /**
     * Channel codes split from Constant.ARTICLE_TYPE on commas; grid position i maps to split[i],
     * and position split.length is the extra copy-link cell, so the grid has split.length + 1
     * cells.
     */
    private String[] split;
    private final static String WRITE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private PermissionHelper mPermissionHelper;
    /**
     * Request code passed along with the storage permission request in is_Share.
     */
    private final static int WRITE_RESULT_CODE = 0x0c;

    /**
     * Parallel to Shareimage: indexes 0 to 5 belong to channel codes "1" to "6" and index 6 to the
     * copy-link cell, so both arrays must keep the same order.
     */
    private String[] Sharename = new String[]{"微信", "朋友圈", "QQ", "QQ空间",
            "新浪微博", "浏览器", "复制链接"};
    private int[] Shareimage = new int[]{R.drawable.weixin2, R.drawable.pyq,
            R.drawable.qq, R.drawable.kongjian, R.drawable.weibo,
            R.drawable.liulanqi, R.drawable.lianjie};
    /**
     * Tips shown in the share popup; onClick picks one with nextInt(10), so the array must keep at
     * least ten entries.
     */
    String[] str = new String[]{"精选内容可以提高阅读量，从而获得更大收益",
            "根据不同的群主题转发对应的内容，效果好", "朋友圈建议早中晚各发1次，不骚扰好友",
            "据统计财神道高收益用户，80%来源于徒弟贡献", "7:00~9:00，11:30~14:00，19:30~22:30，为分享的黄金时段，效果最佳",
            "邀请好友可获得好友收益20%永久额外奖励哦", "财神道提现一般48小时内到账",
            "使用过程中碰到问题可在个人中心“意见反馈”或“关于我们”，进行咨询",
            "每篇文章的分享收益是不一样的哦", "公告消息很重要记得及时查收哦!"};

    /**
     * Routes a grid tap: the last cell copies the link, and any other cell passes its channel code
     * to UtilShare.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // 最后一项为复制链接
            if (position == split.length) {
                lianjie_Share();
            } else {
                UtilShare(split[position]);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenWindow_Utils.openImmerseStatasBarMode(this);
        MyApp.getInstance().addActivity(this);
        // Window features must be requested before setContentView adds content, so this call
        // cannot move below it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_school);

        // initData fills tvtitle and configures btn_more, so the views must be looked up here
        // first.
        initBar();
        initData();
        // Runs after initData because it loads mHtmlUrl, which initData sets.
        initUI();
    }

    /**
     * The first matching extra wins: tuwen, then link equal to fenxiang, then type url_Open, then
     * Banner, then an empty or missing link, and otherwise link is used as the URL. For example,
     * link fenxiang together with Banner opens the share-limited page and builds no share panel.
     */
    private void initData() {
        Intent mIntent = getIntent();
        String tuwen = mIntent.getStringExtra("tuwen");
        String link = mIntent.getStringExtra("link");
        String Banner = mIntent.getStringExtra("Banner");
        String type = mIntent.getStringExtra("type");
        if ("tuwen".equals(tuwen)) {
            mHtmlUrl = Constant.DOMAIN_NAME + "extend/xuetang/idcard.html";
            tvtitle.setText("实名认证图文详解");
        } else if ("fenxiang".equals(link)) {
            mHtmlUrl = Constant.SCHOOL_HTML + Constant.SHARE_LIMITED_HTML;
            tvtitle.setText("分享受限");
        } else if ("url_Open".equals(type)) {
            mHtmlUrl = mIntent.getStringExtra("url");
            String title = mIntent.getStringExtra("title");
            tvtitle.setText(title);
        } else if ("Banner".equals(Banner)) {

            // mDialog, mPopupWindow and the grid are created only in this banner branch, and
            // btn_more gets its click listener only when sharing is enabled here.
            mDialog = new LoadingDialog(this);
            mDialog.setCanceledOnTouchOutside(false);

            View views = this.getLayoutInflater().inflate(
                    R.layout.activity_webview_share, null);
            mGridView = (GridView) views.findViewById(R.id.gridView1);
            mGridView.setOnItemClickListener(listener);
            tv_tishi = (TextView) views.findViewById(R.id.tv_tishi);

            views.findViewById(R.id.layout_viewsss).setOnClickListener(this);
            views.findViewById(R.id.layout_cancel).setOnClickListener(this);

            mPopupWindow = new SelectPicPopupWindow(this, views);

            String slide_link = mIntent.getStringExtra("slide_link");
            String slide_name = mIntent.getStringExtra("slide_name");
            slide_share_pi = mIntent.getStringExtra("slide_share_pi");
            slide_share_title = mIntent.getStringExtra("slide_share_title");
            String slide_share = mIntent.getStringExtra("slide_share");

            // The uid comes from the private preferences file named uid and defaults to an empty
            // string when absent.
            SharedPreferences mSharedPreferences = getSharedPreferences("uid",
                    Context.MODE_PRIVATE);
            String Uid = mSharedPreferences.getString("uid", "");

            // The query parameters are appended with an ampersand; for example slide_link x?id=7
            // with uid 42 becomes x?id=7&uid=42&isapp=1.
            mHtmlUrl = slide_link + "&uid=" + Uid + "&isapp=1";
            tvtitle.setText(slide_name);

            // Sharing is enabled only when slide_share is exactly "1"; initShare starts preparing
            // the bitmap before the button can be tapped.
            if ("1".equals(slide_share)) {
                initShare();
                split = Constant.ARTICLE_TYPE.split(",");
                mygridview = new Mygridview();
                mGridView.setAdapter(mygridview);
                btn_more.setVisibility(View.VISIBLE);
                btn_more.setText("分享");
                btn_more.setGravity(Gravity.CENTER);
                btn_more.setBackgroundResource(R.drawable.shane_bg);
                btn_more.setTextSize(14);
                btn_more.setOnClickListener(this);
            } else {
                btn_more.setVisibility(Button.INVISIBLE);
            }

        } else if (link == null || "".equals(link)) {
            mHtmlUrl = Constant.SCHOOL_HTML + Constant.AGREEMENT_HTML;
            tvtitle.setText("用户协议");
        } else {
            mHtmlUrl = link;
            tvtitle.setText("超链接");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Lets the WebView resume the processing that onPause suspended.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Pauses extra WebView processing while the activity is not in front.
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the MyApp list it joined in onCreate.
        MyApp.getInstance().removeActivity(this);
    }

    @SuppressLint("ResourceAsColor")
    private void initBar() {
        ImageView imagBack = (ImageView) findViewById(R.id.title_imag_back);
        imagBack.setVisibility(View.VISIBLE);
        imagBack.setOnClickListener(this);
        tvtitle = (TextView) findViewById(R.id.tv_title);
        tvtitle.setVisibility(View.VISIBLE);
        btn_more = (Button) findViewById(R.id.btn_more);

    }

    @SuppressLint({"SetJavaScriptEnabled", "InlinedApi"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initUI() {

        layout_noinfo = (LinearLayout) findViewById(R.id.layout_noinfo);
        layout_noinfo.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        mWebView = (WebView) findViewById(R.id.webView1);

        WebViewUtil.configWebViewSetting(this, mWebView);

        // Renders the WebView on a hardware layer.
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        mWebView.setWebChromeClient(new DefaultWebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Each bridge object is registered under a name that page scripts call it by. WebView
        // invokes bridge methods on a background thread, so every method posts its work to the UI
        // thread with runOnUiThread.
        class JsObject {
            @JavascriptInterface
            public void startFunction() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Finishes this screen and switches the main screen to tab 1 through a
                        // static MainActivity call.
                        MainActivity.settabIndicator(1);

                    }
                });
            }
        }

        mWebView.addJavascriptInterface(new JsObject(), "wst");

        class JsObject2 {
            @JavascriptInterface
            public void UrlFunction(final String url) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Opens the page-supplied URL outside the app, using the same browser
                        // choice as the browser share channel.
                        gotoBrowseShare(
                                AgreementWebviewtActivity.this,
                                url);
                    }
                });
            }
        }
        mWebView.addJavascriptInterface(new JsObject2(), "sfs");

        class JsObject3 {
            @JavascriptInterface
            public void TXFunction(final String money) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Closes this screen and opens withdrawal from the main activity instance
                        // held in MainActivity.mainActivity.
                        JumpWithdrawal.NewLimitWithdraw(MainActivity.mainActivity);
                    }
                });
            }
        }
        mWebView.addJavascriptInterface(new JsObject3(), "tixian");

        class JsObject4 {
            @JavascriptInterface
            public void WDFunction() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Same pattern as the first bridge, but with tab 4.
                        MainActivity.settabIndicator(4);
                    }
                });
            }
        }
        mWebView.addJavascriptInterface(new JsObject4(), "wode");

        class JsObject5 {
            @JavascriptInterface
            public void SMFunction() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(AgreementWebviewtActivity.this,
                                CertificationActivity.class);
                        // Opens certification on top of this screen without finishing it.
                        startActivity(intent);
                    }
                });
            }
        }
        mWebView.addJavascriptInterface(new JsObject5(), "shiming");

        class JsObject6 {
            @JavascriptInterface
            public void openSchool() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // Same pattern as the first bridge, but with tab 3.
                        MainActivity.settabIndicator(3);

                    }
                });
            }
        }
        mWebView.addJavascriptInterface(new JsObject6(), "btnClick");


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Hides the retry layout at the start of every load, so a successful retry brings
                // the page back.
                layout_noinfo.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Turns image auto-loading on after each page finishes, whatever WebViewUtil set
                // at the start.
                if (!(view.getSettings().getLoadsImagesAutomatically())) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error shows the retry layout; tapping it reloads mHtmlUrl through
                // onClick.
                layout_noinfo.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The real-name guide title is excluded, so links followed inside that page never
                // mark pageNavigated and back always finishes.
                if (!"实名认证图文详解".equals(tvtitle.getText().toString())) {
                    pageNavigated = true; // 标记已跳转新 url
                }
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl((url));
                return true;
            }
        });

        // Cookies from Constant.mCookie are synced for the URL before it loads, so the first
        // request carries them.
        if (mHtmlUrl.length() > 0 && !mHtmlUrl.equalsIgnoreCase("")) {
            VolleyHttpSeesion.synCookies(this, mHtmlUrl,
                    Constant.mCookie);
            mWebView.loadUrl(mHtmlUrl);
            Log.e("webviewHtmlUrl", "" + mHtmlUrl);
        }
    }

    /**
     * Tries a first preferred browser package, then a second one, and if neither is installed
     * sends a plain VIEW intent so the system picks a handler.
     */
    public void gotoBrowseShare(Context context, String output) {
        Boolean qq = Sharing_tools.IsInstallBrowse("com.tencent.mtt", context);

        if (qq) {
            gotoUrl("com.tencent.mtt", output, context.getPackageManager(),
                    context);
        } else {
            Boolean onebrowser = Sharing_tools.IsInstallBrowse(
                    "com.UCMobile", context);
            if (onebrowser) {
                gotoUrl("com.UCMobile", output, context.getPackageManager(),
                        context);

            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(output);
                intent.setData(content_url);
                startActivity(intent);
            }
        }

    }

    /**
     * Turns the package's launch intent into a VIEW intent for the URL. If the package has no
     * launch intent, the returned null makes setAction throw, and the catch only prints the stack
     * trace, so nothing opens.
     */
    public static void gotoUrl(String packageName, String url,
                               PackageManager packageMgr, Context context) {

        try {
            Intent intent = packageMgr.getLaunchIntentForPackage(packageName);
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed in both cases by returning true: it returns to the start URL
                // once, with cookies synced again, and finishes on the next press.
                if (pageNavigated) {
                    VolleyHttpSeesion.synCookies(this, mHtmlUrl,
                            Constant.mCookie);
                    mWebView.loadUrl(mHtmlUrl);
                    pageNavigated = false;
                } else {
                    finish();
                }
                return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_imag_back:
                if (pageNavigated) {
                    VolleyHttpSeesion.synCookies(this, mHtmlUrl,
                            Constant.mCookie);
                    mWebView.loadUrl(mHtmlUrl);
                    pageNavigated = false;
                } else {
                    finish();
                }
                break;
            case R.id.btn_more:
                // Until initShare finishes, a tap only shows the loading dialog; initShare
                // dismisses it when ready, and the user must tap again to open the panel.
                if (!shareReady) {
                    mDialog.show();
                    break;
                }
                // The panel opens only with a network connection and the storage permission; a tap
                // that triggers the permission request leaves the panel closed.
                if (is_Share()) {
                    new ShareUtil(this);
                    mPopupWindow.showAtLocation(mWebView, Gravity.TOP, 0, 0);
                    // Index is 0 to 9, one tip per tap chosen at random.
                    int index = new Random().nextInt(10);
                    tv_tishi.setText(str[index]);
                }
                break;
            case R.id.layout_noinfo:
                // Retry reloads the start URL without syncing cookies again.
                mWebView.loadUrl(mHtmlUrl);
                break;

            case R.id.layout_cancel:
                mPopupWindow.dismiss();
                break;
        }

    }

    /**
     * Returns false with a toast when offline, and false after asking for the storage permission
     * when it is missing; returns true only when both checks pass.
     */
    public boolean is_Share() {
        boolean is_true = false;
        if (!NetWorkUtil.isNetworkConnected(getApplicationContext())) {
            new ToastUtils().showToast(this, "未连接至网络");
            return is_true;
        }
        mPermissionHelper = new PermissionHelper(this);
        boolean hasPermission = mPermissionHelper.checkPermission(
                WRITE_PERMISSION);
        if (!hasPermission) {
            mPermissionHelper.permissionsCheck(WRITE_PERMISSION,
                    WRITE_RESULT_CODE);
        } else {
            is_true = true;
        }
        return is_true;
    }

    /**
     * 按渠道分享
     *
     * @param string
     */
    private void UtilShare(String string) {

        // The strip rewrites mHtmlUrl itself, so later shares, copied links and back reloads also
        // lack isapp. For example x?id=7&uid=42&isapp=1 becomes x?id=7&uid=42.
        if (mHtmlUrl.contains("&isapp=1")) {
            mHtmlUrl = mHtmlUrl.replace("&isapp=1", "");
        }
        // Codes "1" to "6" pick a channel; any other code does nothing and leaves the popup open.
        if ("1".equals(string)) {
            weixin_Share();
        } else if ("2".equals(string)) {
            pengyou_Share();
        } else if ("3".equals(string)) {
            qq_Share();
        } else if ("4".equals(string)) {
            kongjian_Share();
        } else if ("5".equals(string)) {
            weibo_Share();
        } else if ("6".equals(string)) {
            liulanqi_Share();
        }

    }

    /**
     * 微信分享
     */
    public void weixin_Share() {
        Log.e("分享地址", "" + mHtmlUrl);
        // Shares only when the channel check passes, passing the package, a toast message and a
        // channel constant; the popup is dismissed either way.
        if (Sharing_tools.isShareAvaiable(this, "com.tencent.mm", "请安装微信",
                Constant.WEIXIN)) {
            Sharing_tools.startShareActivity(this, slide_share_title, mHtmlUrl);
        }
        mPopupWindow.dismiss();
    }

    /**
     * 微信 朋友圈
     */
    public void pengyou_Share() {
        // An empty title is replaced by the value stored under share_replace_notitle before
        // sharing.
        if ("".equals(slide_share_title)) {
            slide_share_title = SP_Utils.readURL(this, "share_replace_notitle");
        }
        if (Sharing_tools.isShareAvaiable(this, "com.tencent.mm", "请安装微信",
                Constant.WEIXIN)) {
            // Unlike the first channel, this passes mBitmap along with the title and the URL.
            Sharing_tools.startShareActivity2(this, slide_share_title, "",
                    mHtmlUrl, mBitmap, null, null, null);
        }
        mPopupWindow.dismiss();
    }

    /**
     * QQ分享
     */

    public void qq_Share() {
        if (Sharing_tools.isShareAvaiable(this, "com.tencent.mobileqq",
                "请安装QQ", Constant.QQ)) {
            Sharing_tools.startQQShareActivity(this, slide_share_title, mHtmlUrl);
        }
        mPopupWindow.dismiss();
    }

    /**
     * QQ空间
     */

    public void kongjian_Share() {
        if (Sharing_tools.isShareAvaiable(this, "com.qzone", "请安装QQ空间",
                Constant.KONGJIAN)) {
            // Builds the share intent for the given package with the title, URL and share bitmap.
            Sharing_tools.initShareIntent(this, "com.qzone", slide_share_title,
                    mHtmlUrl, mBitmap);
        }
        mPopupWindow.dismiss();

    }

    /**
     * 新浪微博
     */

    public void weibo_Share() {
        if (Sharing_tools.isShareAvaiable(this, "com.sina.weibo", "请安装微博",
                Constant.WEIBO)) {
            Sharing_tools.initShareIntent(this, "com.sina.weibo",
                    slide_share_title, mHtmlUrl, mBitmap);
        }
        mPopupWindow.dismiss();
    }

    /**
     * 浏览器
     */

    public void liulanqi_Share() {
        // The browser channel appends t=0 to the URL it opens.
        gotoBrowseShare(this, mHtmlUrl + "&t=0");
        mPopupWindow.dismiss();
    }

    public void lianjie_Share() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies mHtmlUrl as it currently is, so it still contains isapp=1 unless a channel
        // through UtilShare ran earlier.
        cmb.setText(mHtmlUrl);
        new ToastUtils().showToast(this, "分享地址已复制到剪贴板");
        mPopupWindow.dismiss();

    }

    /**
     * Starts empty and is overwritten from the banner extras in initData.
     */
    private String slide_share_title = "";

    /**
     * 下载分享图片
     */
    private void initShare() {
        // With a picture URL the download runs on a new thread and shareReady becomes true only
        // when it ends; without one, the logo is decoded immediately.
        if (slide_share_pi != null) {
            new Thread() {
                @Override
                public void run() {
                    mBitmap = ShareUtil.downloadBitmap(slide_share_pi);
                    Log.e("mImagUrl =========", "" + slide_share_pi);
                    // 获取屏幕的参数来动态设置图片的大小
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(
                            dm);
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    if (mBitmap != null) {
                        int width = mBitmap.getWidth();
                        int height = mBitmap.getHeight();
                        // Images wider than the screen or taller than half of it are cut to a
                        // third in each dimension, however far over they are. On a 1080 by 1920
                        // screen, 1200 by 800 becomes 400 by 266, while 800 by 900 stays, since
                        // 900 is below 960.
                        if (width > screenWidth
                                || height > screenHeight / 2) {
                            mBitmap = zoomBitmap(mBitmap,
                                    width / 3,
                                    height / 3);
                        }
                    } else {
                        // A failed download falls back to the logo, so the share channels still
                        // get a picture.
                        mBitmap = BitmapFactory.decodeResource(
                                getResources(), R.drawable.logo);
                    }
                    shareReady = true;
                    // Closes the dialog that an early tap on the share button may have opened.
                    mDialog.dismiss();
                }
            }.start();

        } else {
            mBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.logo);
            shareReady = true;
        }

    }

    /**
     * 比例缩放图片
     *
     * @param bitmap 原图
     * @return 新图
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newbmp = Bitmap
                .createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * Caches a grid cell's icon and label views via setTag, so recycled cells skip findViewById.
     */
    public class ArtViewHolder {
        ImageView imag;
        TextView tv;

    }

    /**
     * Adapter for the share grid: split.length + 1 cells, with the last one always the copy-link
     * cell.
     */
    class Mygridview extends AbaseAdapter {

        @Override
        public int getCount() {
            return split.length + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 加载布局为一个视图
            ArtViewHolder artViewHolder;

            // A null convertView means a fresh cell is inflated; otherwise its holder is read back
            // from the tag.
            if (convertView == null) {
                artViewHolder = new ArtViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.grid_item, null);
                artViewHolder.imag = (ImageView) convertView.findViewById(R.id.imag);
                artViewHolder.tv = (TextView) convertView.findViewById(R.id.tv);

                convertView.setTag(artViewHolder);
            } else {
                artViewHolder = (ArtViewHolder) convertView.getTag();
            }

            // 按分享渠道设置图标和名称
            if (position == split.length) {
                artViewHolder.imag.setImageResource(Shareimage[6]);
                artViewHolder.tv.setText(Sharename[6]);
            } else {
                if ("1".equals(split[position])) {
                    artViewHolder.imag.setImageResource(Shareimage[0]);
                    artViewHolder.tv.setText(Sharename[0]);
                } else if ("2".equals(split[position])) {
                    artViewHolder.imag.setImageResource(Shareimage[1]);
                    artViewHolder.tv.setText(Sharename[1]);
                } else if ("3".equals(split[position])) {
                    artViewHolder.imag.setImageResource(Shareimage[2]);
                    artViewHolder.tv.setText(Sharename[2]);
                } else if ("4".equals(split[position])) {
                    artViewHolder.imag.setImageResource(Shareimage[3]);
                    artViewHolder.tv.setText(Sharename[3]);
                } else if ("5".equals(split[position])) {
                    artViewHolder.imag.setImageResource(Shareimage[4]);
                    artViewHolder.tv.setText(Sharename[4]);
                } else if ("6".equals(split[position])) {
                    artViewHolder.imag.setImageResource(Shareimage[5]);
                    artViewHolder.tv.setText(Sharename[5]);
                }
            }
            return convertView;
        }
    }

    // 设置webChromeClient
    private class DefaultWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
