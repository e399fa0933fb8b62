/*
 * Holds app-wide values as static fields: final request paths, page names, SharedPreferences file
 * names and keys, and platform codes, plus mutable runtime values that other classes read and
 * overwrite. Request URLs are built by plain concatenation; for example, the feedback screen posts
 * to DOMAIN_NAME + FEEDBACK and the earnings screen to DOMAIN_NAME + INCOME_LIST, each with
 * device_id taken from SMI. The mutable fields keep their values only for the life of the process;
 * after a restart they hold the initial values written here until something assigns them again.
 */
package com.example.dratanor;

/**
 * 全局常量与运行时变量：接口地址、页面、SharedPreferences 文件名与键、各平台 key。
 * DOMAIN_NAME 与 URL_INDEX 由 MyApp 从 AndroidManifest 的 meta-data DOMAIN_NAME 读入。
 */
public class Constant {

	/********** 服务器地址 **********/
	// 接口根地址，以 "/" 结尾（MyApp 启动时从配置读入，getdomain/登录后更新）
	public static String DOMAIN_NAME = "";
	// DOMAIN_NAME + "index.php?s=/App/"
	public static String URL_INDEX = "";
	// 图片 CDN，结尾不带 "/"
	public static String DOMAIN_CDN = "";
	/**
	 * Starts empty like the other host strings, and nothing in this class fills it, so a reader
	 * gets "" until some other class assigns it.
	 */
	public static String DOMAIN_CDNDEFAULT = "";
	// 学堂 H5 根地址，以 "/" 结尾
	public static String SCHOOL_HTML = "";

	/********** 每个请求带的公共参数 **********/
	public static final String VERSION_CODE = "1.0";
	/**
	 * VERSION_CODE and SYSTEM are final, so every request that includes them sends the same values
	 * for the whole build.
	 */
	public static final String SYSTEM = "android";

	/********** 接口（DOMAIN_NAME + 以下路径） **********/
	public static final String MY_PATCH = "index.php?s=/App/Base/getpatch";
	/**
	 * These paths already carry the "index.php?s=/App/" prefix, so they are appended straight to
	 * DOMAIN_NAME, whose trailing "/" supplies the separator; DOMAIN_NAME + VERIFY gives the root
	 * followed by "index.php?s=/App/Base/verify".
	 */
	public static final String VERIFY = "index.php?s=/App/Base/verify";
	public static final String NEW_VERIFY = "index.php?s=/App/Base/new_verify";
	public static final String WXBDMOBILE = "index.php?s=/App/Base/wxbdmobile";
	public static final String FORGETPWD = "index.php?s=/App/Base/forgetpwd";

	/**
	 * Account paths, all under the User/ segment; FEEDBACK and INCOME_LIST are the ones the
	 * feedback and earnings screens post to.
	 */
	public static final String LOGINPWDVERIFY = "index.php?s=/App/User/loginpwdverify";
	public static final String WEIXINBANG = "index.php?s=/App/User/bindwx";
	public static final String ISREGISTER = "index.php?s=/App/User/isregister";
	public static final String SENDBONUS = "index.php?s=/App/User/sendbonus";
	public static final String APPROVEACCOUNTDATE = "index.php?s=/App/User/approve_account_data";
	public static final String APPROVEACCOUNT = "index.php?s=/App/User/approve_account";
	public static final String SAVEDATA = "index.php?s=/App/User/savedata";
	public static final String GETJOBLIAT = "index.php?s=/App/User/joblist";
	public static final String ACCOUNTJIBENINFO = "index.php?s=/App/User/basic_info";
	public static final String CERTIFICATION = "index.php?s=/App/User/certification";
	public static final String FEEDBACK = "index.php?s=/App/User/feedback";
	public static final String INCOME_LIST = "index.php?s=/App/User/income_list";

	/**
	 * Message paths, differing only in the last segment after Message/.
	 */
	public static final String SLIDE_MESSAGE = "index.php?s=/App/Message/slide_message";
	public static final String MY_MESSAGE = "index.php?s=/App/Message/index";
	public static final String MESSAGE = "index.php?s=/App/Message/category";
	public static final String NOTlISTINFO = "index.php?s=/App/Message/notice";
	public static final String MESSAGE_SON = "index.php?s=/App/Message/list";
	public static final String TASK_MESSAGE = "index.php?s=/App/Message/feedback";

	public static final String GET_MAPS_REDPACKET = "index.php?s=/App/RedPacket/getMapsRedPacket";

	public static final String SHARE_URL = "index.php?s=/App/Article/share_url";
	public static final String COUNT_SHARE = "index.php?s=/App/Article/count_share";
	public static final String MY_ISCOLLECT = "index.php?s=/App/Article/iscollect";
	public static final String MY_COLLECT_LIST = "index.php?s=/App/Article/collect_list";
	public static final String MY_SEARCH_HOT = "index.php?s=/App/Article/search_hot";
	public static final String MY_SEARCH = "index.php?s=/App/Article/search";
	public static final String PUSH_MSG_ID = "index.php?s=/App/Article/push_msg_id";
	public static final String GET_RANKING = "index.php?s=/App/Article/getRanking";

	/**
	 * Although grouped apart from the other invite calls, GET_SHARE_WAY and COUNT_SHARE_INVITE
	 * resolve under Invite/, while SHARE_SLIDE resolves under Task/.
	 */
	public static final String GET_SHARE_WAY = "index.php?s=/App/Invite/share_way";
	public static final String COUNT_SHARE_INVITE = "index.php?s=/App/Invite/count_share";
	public static final String SHARE_SLIDE = "index.php?s=/App/Task/slide";

	public static final String MY_TASK = "index.php?s=/App/Task/index";
	public static final String SIGNINFO = "index.php?s=/App/Task/sign";
	public static final String MY_FOCUS = "index.php?s=/App/Task/focus";
	public static final String MY_TASK_fcous = "index.php?s=/App/Task/focus_reward";
	public static final String MY_TASK_RECEIVE = "index.php?s=/App/Task/receive";
	public static final String MY_TASK_BASK = "index.php?s=/App/Task/bask";
	public static final String MY_TASK_TIPS = "index.php?s=/App/Task/task_tips";
	public static final String MY_TASK_SPEED = "index.php?s=/App/Task/task_speed";
	public static final String GET_TASK_POSTER = "index.php?s=/App/Task/task_poster";
	/**
	 * Listed among the task paths, but this one resolves under Invite/, not Task/, so trace it by
	 * constant name rather than by segment.
	 */
	public static final String GET_TASK_INCOME = "index.php?s=/App/Invite/income";
	public static final String MY_WELFARE_RECEIVE = "index.php?s=/App/Task/welfare_receive";

	public static final String AWARD_LIST = "index.php?s=/App/Map/award_list";

	/**
	 * Withdrawal paths, all under Withdraw/, appended to DOMAIN_NAME like the rest.
	 */
	public static final String NEW_LIMIT_WITHDRAW = "index.php?s=/App/Withdraw/limit";
	public static final String NEW_WITHDRAW = "index.php?s=/App/Withdraw/index";
	public static final String NEW_GET_WITHDRAW = "index.php?s=/App/Withdraw/check";
	public static final String SUBMIPWD = "index.php?s=/App/Withdraw/checkpwd";
	public static final String TIJIAOAPPLY = "index.php?s=/App/Withdraw/apply";
	public static final String GETINFO_WITHDRAWALS = "index.php?s=/App/Withdraw/records";
	public static final String TIXIANPWD = "index.php?s=/App/Withdraw/setpwd";
	public static final String TIXIANMIMA = "index.php?s=/App/Withdraw/pwd";
	public static final String WETHERWITHDRAWAL = "index.php?s=/App/Withdraw/whether";
	public static final String SHEZHITIXIANPWD = "index.php?s=/App/Withdraw/haspwd";
	public static final String WEIXINBAGNDINGIF = "index.php?s=/App/Withdraw/wallet";

	/********** 接口（getDataFromService：相对 "index.php?s=/App/"） **********/
	public static final String SHARE_SHOUTU = "Invite/share_shoutu";
	/**
	 * These short paths lack the "index.php?s=/App/" prefix, so they must be joined to URL_INDEX;
	 * joined to DOMAIN_NAME they would miss the index.php part.
	 */
	public static final String USER_APPSUBS = "Invite/appsubs";
	public static final String GET_WITHDRAW = "Invite/get_withdraw";

	/********** H5 页面 **********/
	// SCHOOL_HTML + 以下
	public static final String AGREEMENT_HTML = "agreement.html";
	/**
	 * Bare page names with no host; SCHOOL_HTML's trailing "/" supplies the separator when they
	 * are appended to it.
	 */
	public static final String SHARE_LIMITED_HTML = "share_limited.html";
	public static final String INSTRUCTIONS_HTML = "instructions.html";
	// DOMAIN_NAME_H5 + 以下 + SMI
	public static final String CHARTS_HTML = "h5/charts.html?device_id=";
	/**
	 * These end in "device_id=", so the caller appends the device id directly as the query value,
	 * and the finished string is only valid once SMI is set.
	 */
	public static final String INVITEJILU = "h5/invite_record.html?device_id=";
	public static final String SIGN_HTML = "h5/sign.html?device_id=";
	// DOMAIN_NAME_H5 + 以下 + USER_ID + ".html"
	public static final String RED_PACKAGE_HTML = "h5/red_package/";
	// DOMAIN_NAME + 以下 + SMI
	public static final String ARTICLE_HTML = "h5/article_record.html?device_id=";

	/********** SharedPreferences 文件名 **********/
	public static final String ZHUYUMING = "Domain";
	/**
	 * File names passed to getSharedPreferences. Each names a separate preferences file, so
	 * reading a key from the wrong file quietly returns the default instead of failing.
	 */
	public static final String SHAREMING = "Share";
	public static final String PERSONAL = "Personal";
	public static final String GUIDE = "Guide";
	public static final String ACCOUNTBANGDING = "AccountBangding";

	/********** SharedPreferences 键 **********/
	public static final String DOMAIN = "domain";
	/**
	 * Keys inside those files. The same key string in two different files refers to two unrelated
	 * values, so a key is only meaningful together with its file name.
	 */
	public static final String DOMAIN_CD = "domain_cd";
	public static final String DEVICID = "devicid";
	public static final String DEVICID2 = "devicid2";
	public static final String SHARE = "share";
	public static final String IFWEIXINQIANBAO = "ifweixinqianbao";
	public static final String ACCOUNTSWITHDRAWALS = "accountswithdrawals";
	public static final String IFCHUXIAN = "ifchuxian";
	public static final String LISTTIME = "listtime";
	public static final String QIANDAOONE = "QIANDAOONE";
	public static final String MAKEMONEYONE = "MAKEMONEYONE";
	public static final String MAKEMONEYTWO = "MAKEMONEYTWO";
	public static final String MAKEMONEYONECOSE = "MAKEMONEYONECOSE";
	public static final String MAKEMONEYTWOCOSE = "MAKEMONEYTWOCOSE";
	public static final String APPNUMBER = "APPNUMBER";
	public static final String ACCOUNT_ONE = "ACCOUNT_ONE";
	public static final String ACCOUNT_TWO = "ACCOUNT_TWO";
	public static final String ACCOUNTISFIST = "ACCOUNTISFIST";
	public static final String ZHAOTUFANHUI = "ZHAOTUFANHUI";
	public static final String ACCOUNT_NUMBER = "ACCOUNT_NUMBER";
	public static final String ACCOUNT_ONECOSE = "ACCOUNT_ONECOSE";
	public static final String ACCOUNT_TWOCOSE = "ACCOUNT_TWOCOSE";

	/********** 运行时变量 **********/
	public static String SMI = "";
	/**
	 * BASE64_SMI, USER_ID, KF_QQ, QUN_KEY and csd_tb_code all start empty, like SMI, and are only
	 * meaningful after other code assigns them at run time.
	 */
	public static String BASE64_SMI = "";
	public static String USER_ID = "";
	public static String KF_QQ = "";
	public static String QUN_KEY = "";
	public static String csd_tb_code = "";
	/**
	 * OPEN_DNS starts as the string "0", so checks against it compare strings, not numbers.
	 */
	public static String OPEN_DNS = "0";
	// 分享渠道：1 微信好友 2 朋友圈 3 QQ 4 QQ空间 5 微博 6 浏览器
	public static String ARTICLE_TYPE = "1,2";
	/**
	 * APPFIRST, ISBONUS and ISBONUS_two are also string flags starting as "0"; callers must
	 * compare them as strings, and a restart resets them to "0".
	 */
	public static String APPFIRST = "0";
	public static String ISBONUS = "0";
	public static String ISBONUS_two = "0";
	public static String COUNTDOWNPHONE = "";
	// 验证码倒计时剩余秒数
	public static int TIME = 0;
	// 微信授权结果（SendAuth.Resp），由 WXEntryActivity 写入
	public static Object RESP;
	/**
	 * mCookie, daily_title and daily_shoutu_url start empty, so readers must handle "" until they
	 * are set.
	 */
	public static String mCookie = "";
	public static String daily_title = "";
	public static String daily_shoutu_url = "";
	/**
	 * ISNATION starts true and the other boolean flags start false. Being static, a change made by
	 * one screen is seen by every other screen in the same process.
	 */
	public static boolean ISNATION = true;
	public static boolean Share_success = false;
	public static boolean is_my_article = false;
	public static boolean is_my_box = false;
	public static boolean is_my_open = false;
	public static boolean is_my_qd = false;
	public static boolean is_posters_open = false;

	/********** 第三方 key（本地占位） **********/
	public static final String WEIXINAPPKEY = "YOUR_WEIXIN_APP_ID";
	/**
	 * App-id and ad-position keys passed to the platform SDKs; they are final, so changing one
	 * means editing this class and rebuilding.
	 */
	public static final String WEIXINAPPSECRET = "YOUR_WEIXIN_APP_SECRET";
	public static final String GDT_APPID = "YOUR_GDT_APP_ID";
	public static final String GDT_key3 = "YOUR_GDT_POS_ID_3";
	public static final String GDT_key4 = "YOUR_GDT_POS_ID_4";
	public static final String baidu_key4 = "YOUR_BAIDU_PLACE_ID_4";
	public static final String baidu_key5 = "YOUR_BAIDU_PLACE_ID_5";
	public static final String key1 = "YOUR_ADVIEW_KEY";

	/********** 分享平台 **********/
	public static final int WEIXIN = 1;
	/**
	 * WEIXIN, QQ, KONGJIAN and WEIBO equal 1, 3, 4 and 5, the same numbers the ARTICLE_TYPE list
	 * uses for those channels; 2 and 6 have no constant here.
	 */
	public static final int QQ = 3;
	public static final int KONGJIAN = 4;
	public static final int WEIBO = 5;

	/**
	 * Equals the package of the R class the activities import.
	 */
	public static final String PROCESSNAME = "com.lornenex";
	public static final int SHOWTIME = 3;
}
