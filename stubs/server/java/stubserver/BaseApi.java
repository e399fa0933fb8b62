// Part of the stand-in for the app's server (stubs/server): the start-up calls (Splash): update
// check, package list, hot patch and the domain/config reply.
package stubserver;

public class BaseApi {
    private final Store store;

    public BaseApi(Store store) {
        this.store = store;
    }

    /** No update while the app's version (the "version" field) is the latest or newer. */
    @Route("Base/app_new_update_info")
    public Reply app_new_update_info(Request q) throws Exception {
        String latest = store.latestVersion();
        boolean current = compareVersions(q.param("version"), latest) >= 0;
        return Reply.ok(Json.obj(
                "title", current ? "" : "发现新版本",
                "title_tips", current ? "" : "最新版本 " + latest,
                "url", current ? "" : "http://" + store.host() + "/download/lornenex.apk",
                "update", current ? 0 : 2,
                "logo", 0,
                "package_name", "",
                "descr", current ? Json.arr() : Json.arr("修复已知问题")));
    }

    /** Package names the app keeps (prefs autograph_list): none. */
    @Route("Base/get_autograph_list")
    public Reply get_autograph_list(Request q) throws Exception {
        return Reply.ok(Json.arr());
    }

    /** MY_PATCH: no hot patch. */
    @Route("Base/getpatch")
    public Reply patch(Request q) throws Exception {
        return Reply.ok(Json.obj("patch_url", "", "patch_version", ""));
    }

    /** The app's configuration; domain and h5_domain are this server. */
    @Route("Base/getdomain")
    public Reply getdomain(Request q) throws Exception {
        return Reply.ok(Json.obj(
                "domain", store.host(),
                "domain_type", "0",
                "category_version", store.categoryVersion(),
                "h5_domain", store.host(),
                "share_time_limit", 0,
                "share_number_limit", 0,
                "signin_share_switch", "0",
                "app_ads_switch", "0",
                "tuia_ads_switch", "0",
                "open_award_time", "每天20:00开奖",
                // the ad-slot interval of the article list: positive
                "ads_first", 5,
                "is_open_weixin_register", 1,
                "csd_tb_code", "",
                "qq", "",
                "qq_group", "",
                "dns_filter_switch", "0",
                "share_replace_notitle", "分享一篇好文章给你",
                "un_finish_task", 0));
    }

    /** Compares dotted versions ("1.2" < "1.10"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long r = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != r) {
                return p < r ? -1 : 1;
            }
        }
        return 0;
    }
}
