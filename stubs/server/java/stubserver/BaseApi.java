// Part of the stand-in for the app's server (stubs/server): the start-up calls (Splash): update
// check and the APK it offers, package list, hot patch and the domain/config reply.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BaseApi {
    private final Store store;

    public BaseApi(Store store) {
        this.store = store;
    }

    /**
     * No update while the app's version (the "version" field) is the latest or newer; a forced one (1)
     * below the oldest version still allowed.
     */
    @Route("Base/app_new_update_info")
    public Reply app_new_update_info(Request q) throws Exception {
        String latest = store.latestVersion();
        boolean current = compareVersions(q.param("version"), latest) >= 0;
        return Reply.ok(Json.obj(
                "title", current ? "" : "发现新版本",
                "title_tips", current ? "" : "最新版本 " + latest,
                "url", current ? "" : "http://" + store.host() + "/download/lornenex.apk",
                "update", current ? 0 : compareVersions(q.param("version"), store.oldestVersion()) < 0 ? 1 : 2,
                "logo", 0,
                "package_name", "",
                "descr", current ? Json.arr() : Json.arr("修复已知问题")));
    }

    /**
     * The old update check (DownLoadManager): "version" is the oldest version still served (older ones
     * must update), "version_new" the latest.
     */
    @Route("Base/app_update_info")
    public Reply app_update_info(Request q) throws Exception {
        String latest = store.latestVersion();
        boolean current = compareVersions(q.param("version"), latest) >= 0;
        return Reply.ok(Json.obj(
                "version", store.oldestVersion(),
                "version_new", latest,
                "url", current ? "" : "http://" + store.host() + "/download/lornenex.apk",
                "update_flag", current ? "0" : compareVersions(q.param("version"), store.oldestVersion()) < 0 ? "1" : "2",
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
                "signin_share_switch", store.signinShareSwitch(),
                "app_ads_switch", store.adsSwitch(),
                "tuia_ads_switch", "0",
                "open_award_time", "每天20:00开奖",
                // the ad-slot interval of the article list: positive
                "ads_first", 5,
                "is_open_weixin_register", 1,
                "csd_tb_code", "",
                "qq", store.supportQq(),
                "qq_group", store.qqGroupKey(),
                "dns_filter_switch", "0",
                "share_replace_notitle", "分享一篇好文章给你",
                "un_finish_task", 0));
    }

    /**
     * The APK the update offers (app_new_update_info's url): a small zip naming the latest version, with
     * 32 KB of stored filler so that the app's download progress has kilobytes to count.
     */
    @Page("/download/lornenex.apk")
    public Reply apk(Request q) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("assets/version.txt"));
        zip.write(store.latestVersion().getBytes(StandardCharsets.UTF_8));
        byte[] filler = new byte[32 * 1024];
        CRC32 crc = new CRC32();
        crc.update(filler);
        ZipEntry stored = new ZipEntry("assets/filler.bin");
        stored.setMethod(ZipEntry.STORED);
        stored.setSize(filler.length);
        stored.setCrc(crc.getValue());
        zip.putNextEntry(stored);
        zip.write(filler);
        zip.close();
        return Reply.bytes("application/vnd.android.package-archive", out.toByteArray());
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
