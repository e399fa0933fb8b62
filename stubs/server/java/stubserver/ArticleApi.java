// Part of the stand-in for the app's server (stubs/server): the articles of the home tab: categories,
// the paged feed, share links and share counting (coins for a share), favourites, search, rankings,
// the welfare (cash) pages' rewards, and the article pages themselves. Per-article view/share counts
// are kept in the article objects of the Store; favourites, shares and claims here.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleApi {
    static final int FEED_PAGE = 10;
    static final int COLLECT_PAGE = 10;
    static final int SEARCH_PAGE = 20;

    private final Store store;
    /** uid → favourite doc_ids, newest first. */
    private final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
    /** uid → the user's shares, oldest first. */
    private final Map<String, List<Share>> shares = new HashMap<String, List<Share>>();
    /** "uid/article id/day" of the shares already paid, and of the welfare pages already paid. */
    private final Set<String> paidShares = new HashSet<String>();
    private final Set<String> paidWelfare = new HashSet<String>();

    public ArticleApi(Store store) {
        this.store = store;
    }

    /** E1: the category tabs, and the share channels beside them. */
    @Route("Article/getCategory")
    public Reply getCategory(Request q) throws Exception {
        return Reply.data(Json.obj("body", store.categories(), "article_type", store.articleType()));
    }

    /** E2: the feed of one category, p 0-based. */
    @Route("Article/getArticleList")
    public Reply getArticleList(Request q) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : store.articles()) {
            if (a.optString("cate").equals(q.param("cate"))) {
                list.add(a);
            }
        }
        return Reply.ok(items(store, page(list, q.param("p"), FEED_PAGE)));
    }

    /** E6 SHARE_URL: the user's share links (DES), level, price, and favourite/share counts. */
    @Route("Article/share_url")
    public Reply share_url(Request q) throws Exception {
        User u = store.user(q);
        JSONObject a = byDocId(q.param("id"));
        if (u == null || a == null) {
            return Reply.fail(u == null ? "请先登录" : "文章不存在");
        }
        String link = "http://" + store.host() + "/share/" + a.optString("doc_id") + ".html?uid=" + u.uid;
        List<String> mine = favourites.get(u.uid);
        return Reply.ok(Json.obj(
                "collect", mine != null && mine.contains(a.optString("doc_id")) ? "1" : "0",
                "none_sharetype_tip", "当前无法直接分享到微信，请安装微信后再试",
                "none_app_logos", "http://" + store.host() + "/img/app_logos.png",
                "collect_num", String.valueOf(collectCount(a.optString("doc_id"))),
                "share_num", a.optString("share"),
                "level", UserApi.level(u),
                "price", a.optString("price"),
                "jm_share_url", Des.encrypt(link + "&t=2"),
                "app_share_other_url", Des.encrypt(link + "&t=1")));
    }

    /** E7 COUNT_SHARE: counts the share (a share day for the tasks); the first share of an article each day earns its price in coins. */
    @Route("Article/count_share")
    public Reply count_share(Request q) throws Exception {
        User u = store.user(q);
        JSONObject a = store.article(q.param("id"));
        if (u == null || a == null) {
            return Reply.fail(u == null ? "请先登录" : "文章不存在");
        }
        a.put("share", String.valueOf(a.optInt("share") + 1));
        List<Share> list = shares.get(u.uid);
        if (list == null) {
            list = new ArrayList<Share>();
            shares.put(u.uid, list);
        }
        list.add(new Share(a.optString("id"), System.currentTimeMillis()));
        u.shareDays.add(TaskApi.today());
        String price = "0";
        if (paidShares.add(u.uid + "/" + a.optString("id") + "/" + Pages.today())) {
            price = a.optString("price");
            u.credit("分享文章", Long.parseLong(price));
        }
        TaskApi.shared(store, u);
        return Reply.ok(Json.obj("price", price, "share_num", a.optString("share")));
    }

    /** E8 MY_ISCOLLECT: type 1 adds the article (by doc_id) to the favourites, 2 removes it. */
    @Route("Article/iscollect")
    public Reply iscollect(Request q) throws Exception {
        User u = store.user(q);
        JSONObject a = byDocId(q.param("id"));
        if (u == null || a == null) {
            return Reply.fail(u == null ? "请先登录" : "文章不存在");
        }
        List<String> mine = favourites.get(u.uid);
        if (mine == null) {
            mine = new ArrayList<String>();
            favourites.put(u.uid, mine);
        }
        mine.remove(a.optString("doc_id"));
        if ("1".equals(q.param("type"))) {
            mine.add(0, a.optString("doc_id"));
            return Reply.ok("收藏成功");
        }
        return Reply.ok("取消收藏成功");
    }

    /** E9 MY_COLLECT_LIST: the favourites, newest first, p 0-based. */
    @Route("Article/collect_list")
    public Reply collect_list(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        List<String> mine = favourites.get(u.uid);
        if (mine != null) {
            for (String docId : mine) {
                list.add(byDocId(docId));
            }
        }
        return Reply.ok(items(store, page(list, q.param("p"), COLLECT_PAGE)));
    }

    /** E10 MY_SEARCH_HOT: the welfare pages, {id, title, urls}. */
    @Route("Article/search_hot")
    public Reply search_hot(Request q) throws Exception {
        JSONArray hot = new JSONArray();
        for (JSONObject a : store.articles()) {
            if (a.has("welfare")) {
                hot.put(Json.obj("id", a.optString("id"), "title", a.optString("title"),
                        "urls", "http://" + store.host() + a.optString("urls")));
            }
        }
        return Reply.ok(hot);
    }

    /** E11 MY_SEARCH: the articles whose title holds the keyword, 20 a page, p 0-based. */
    @Route("Article/search")
    public Reply search(Request q) throws Exception {
        String word = q.param("title").trim().toLowerCase(Locale.ROOT);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : store.articles()) {
            if (!word.isEmpty() && a.optString("title").toLowerCase(Locale.ROOT).contains(word)) {
                list.add(a);
            }
        }
        return Reply.ok(items(store, page(list, q.param("p"), SEARCH_PAGE)));
    }

    /**
     * E12 MY_WELFARE_RECEIVE: type 1 the reading ring of a welfare page (speed_line 0 once it was
     * paid today), type 2 the ring is full: pays the page's price once a day.
     */
    @Route("Task/welfare_receive")
    public Reply welfare_receive(Request q) throws Exception {
        User u = store.user(q);
        JSONObject a = store.article(q.param("id"));
        JSONObject welfare = a == null ? null : a.optJSONObject("welfare");
        String key = (u == null ? "" : u.uid) + "/" + q.param("id") + "/" + Pages.today();
        if (u == null || welfare == null || paidWelfare.contains(key)) {
            return Reply.ok(Json.obj("speed_line", 0, "stop_time", 100, "price", "",
                    "tips", u == null ? "请先登录" : welfare == null ? "" : "今天已领取过本篇福利，明天再来吧"));
        }
        if (!"2".equals(q.param("type"))) {
            return Reply.ok(Json.obj("speed_line", welfare.getInt("speed_line"),
                    "stop_time", welfare.getInt("stop_time"), "tips", welfare.optString("tips")));
        }
        paidWelfare.add(key);
        u.claims.put("welfare" + q.param("id"), System.currentTimeMillis());
        u.credit("浏览福利", Long.parseLong(welfare.getString("price")));
        return Reply.ok(Json.obj("speed_line", 0, "stop_time", welfare.getInt("stop_time"),
                "price", welfare.getString("price")));
    }

    /** E13 PUSH_MSG_ID: the pushed article by id. */
    @Route("Article/push_msg_id")
    public Reply push_msg_id(Request q) throws Exception {
        JSONObject a = store.article(q.param("id"));
        if (a == null) {
            return Reply.fail("文章不存在");
        }
        return Reply.ok(item(store, a));
    }

    /** E14 GET_RANKING: type 1 the most shared articles, 2 the most read. */
    @Route("Article/getRanking")
    public Reply ranking(Request q) throws Exception {
        final String field = "1".equals(q.param("type")) ? "share" : "view";
        List<JSONObject> list = new ArrayList<JSONObject>(store.articles());
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return y.optInt(field) - x.optInt(field);
            }
        });
        return Reply.ok(items(store, list.subList(0, Math.min(SEARCH_PAGE, list.size()))));
    }

    /** E15 MY_TASK_SPEED: three articles to share, those not shared today first. */
    @Route("Task/task_speed")
    public Reply task_speed(Request q) throws Exception {
        User u = store.user(q);
        List<JSONObject> first = new ArrayList<JSONObject>();
        List<JSONObject> then = new ArrayList<JSONObject>();
        for (JSONObject a : store.articles()) {
            if (a.has("welfare")) {
                continue;
            }
            boolean shared = u != null && paidShares.contains(u.uid + "/" + a.optString("id") + "/" + Pages.today());
            (shared ? then : first).add(a);
        }
        first.addAll(then);
        return Reply.ok(items(store, first.subList(0, Math.min(3, first.size()))));
    }

    // ---- pages

    /** P2 Html5Url: the article itself; each load counts a read. */
    @Page("/article/")
    public Reply articlePage(Request q) throws Exception {
        JSONObject a = store.article(Pages.name(q.path()));
        if (a == null) {
            return Reply.notFound();
        }
        a.put("view", String.valueOf(a.optInt("view") + 1));
        return Reply.html(Pages.page(a.optString("title"), articleBody(a, "")));
    }

    /** The page a share link opens (share_url, and the user's links of SHARE_URL); counts a read. */
    @Page("/share/")
    public Reply sharePage(Request q) throws Exception {
        JSONObject a = byDocId(Pages.name(q.path()));
        if (a == null) {
            return Reply.notFound();
        }
        a.put("view", String.valueOf(a.optInt("view") + 1));
        User from = store.userByUid(q.param("uid"));
        String note = from == null ? "" : "<p>来自好友 " + Pages.esc(from.nickname.isEmpty() ? from.uid : from.nickname)
                + " 的分享</p>";
        return Reply.html(Pages.page(a.optString("title"), articleBody(a, note)));
    }

    /** P3: a welfare page, long enough to scroll the reading ring full. */
    @Page("/welfare/")
    public Reply welfarePage(Request q) throws Exception {
        JSONObject a = store.article(Pages.name(q.path()));
        if (a == null || !a.has("welfare")) {
            return Reply.notFound();
        }
        StringBuilder body = new StringBuilder(articleBody(a, ""));
        int n = 0;
        for (JSONObject other : store.articles()) {
            if (!other.has("welfare") && n++ < 8) {
                body.append("<h4>").append(Pages.esc(other.optString("title"))).append("</h4><p>")
                        .append(Pages.esc(other.optString("content"))).append("</p><div style=\"height:240px\"></div>");
            }
        }
        return Reply.html(Pages.page(a.optString("title"), body.toString()));
    }

    /** P10 ARTICLE_HTML + device_id: the user's shared articles; a tap hands the article to the app. */
    @Page("/h5/article_record.html")
    public Reply articleRecord(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.html(Pages.page("分享记录", "<p>请先登录</p>"));
        }
        JSONArray items = new JSONArray();
        StringBuilder rows = new StringBuilder();
        List<Share> list = shares.get(u.uid);
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            JSONObject a = store.article(list.get(i).articleId);
            rows.append("<li onclick=\"article.startFunction(JSON.stringify(items[").append(items.length())
                    .append("]))\">").append(Pages.esc(a.optString("title"))).append("<br><small>")
                    .append(Pages.time(list.get(i).time)).append(" 分享").append("</small></li>");
            items.put(item(store, a));
        }
        String body = rows.length() == 0 ? "<p>还没有分享过文章</p>"
                : "<script>var items = " + items.toString().replace("</", "<\\/") + ";</script><ul>" + rows + "</ul>";
        return Reply.html(Pages.page("分享记录", body));
    }

    // ---- helpers

    private String articleBody(JSONObject a, String note) throws JSONException {
        StringBuilder s = new StringBuilder();
        s.append("<h3>").append(Pages.esc(a.optString("title"))).append("</h3>")
                .append("<p><small>").append(Pages.esc(a.optString("source"))).append("  ")
                .append(Pages.esc(a.optString("create_time"))).append("  阅读 ").append(a.optString("view"))
                .append("</small></p>").append(note)
                .append("<p>").append(Pages.esc(a.optString("content"))).append("</p>");
        JSONArray imgs = a.getJSONArray("imglist");
        for (int i = 0; i < imgs.length(); i++) {
            s.append("<p><img style=\"width:100%\" src=\"").append(Pages.esc(imgs.getString(i))).append("\"></p>");
        }
        return s.toString();
    }

    private JSONObject byDocId(String docId) {
        for (JSONObject a : store.articles()) {
            if (a.optString("doc_id").equals(docId)) {
                return a;
            }
        }
        return null;
    }

    private int collectCount(String docId) {
        int n = 0;
        for (List<String> mine : favourites.values()) {
            if (mine.contains(docId)) {
                n++;
            }
        }
        return n;
    }

    static <T> List<T> page(List<T> list, String p, int size) {
        int from = (p.matches("\\d+") ? Integer.parseInt(p) : 0) * size;
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(from + size, list.size()));
    }

    static JSONArray items(Store store, List<JSONObject> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : list) {
            a.put(item(store, o));
        }
        return a;
    }

    /** An article as the app reads it: absolute image and page URLs, Html5Url and share_url. */
    static JSONObject item(Store store, JSONObject a) throws JSONException {
        String base = "http://" + store.host();
        JSONObject o = new JSONObject(a.toString());
        o.remove("welfare");
        o.put("cover_img", base + a.optString("cover_img"));
        o.put("t_img", base + a.optString("t_img"));
        JSONArray imgs = new JSONArray();
        for (int i = 0; i < a.getJSONArray("imglist").length(); i++) {
            imgs.put(base + a.getJSONArray("imglist").getString(i));
        }
        o.put("imglist", imgs);
        o.put("Html5Url", base + "/article/" + a.optString("id") + ".html");
        o.put("share_url", base + "/share/" + a.optString("doc_id") + ".html");
        if (a.has("urls")) {
            o.put("urls", base + a.optString("urls"));
        }
        return o;
    }

    /** One share of an article by a user. */
    private static class Share {
        final String articleId;
        final long time;

        Share(String articleId, long time) {
            this.articleId = articleId;
            this.time = time;
        }
    }
}
