// Part of the stand-in for the app's server (stubs/server): the main frame's own calls (daily popup,
// message channels, the new-user guide flag, the poster set), the home tab's treasure box (a timer per
// user) and daily red packet, and the lucky draw of the lottery tab (its page and its records).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeApi {
    /** The treasure box opens again this long after it was opened. */
    static final int BOX_SECONDS = 3600;
    /** The lucky draw's prizes (coins) and their weights. */
    private static final String[] AWARDS = {"10金币", "20金币", "50金币", "100金币", "谢谢参与"};
    private static final int[] AWARD_COINS = {10, 20, 50, 100, 0};
    private static final int[] AWARD_WEIGHTS = {40, 30, 15, 5, 10};

    private final Store store;
    private final Random random = new Random();
    /** uid → the day the daily popup was last sent. */
    private final Map<String, String> popupDay = new HashMap<String, String>();
    /** uid → when the box opens next (millis); absent = open now. */
    private final Map<String, Long> boxOpens = new HashMap<String, Long>();
    /** uid → the day's red packet. */
    private final Map<String, Packet> packets = new HashMap<String, Packet>();
    /** uid → the lucky-draw records, oldest first. */
    private final Map<String, List<Draw>> draws = new HashMap<String, List<Draw>>();
    /** uid → how many notices / ledger lines the user has seen on the message pages. */

    public HomeApi(Store store) {
        this.store = store;
    }

    /** D1 SLIDE_MESSAGE: the daily popup, once a day per user ([] after that). */
    @Route("Message/slide_message")
    public Reply slide_message(Request q) throws Exception {
        User u = store.user(q);
        if (u == null || Pages.today().equals(popupDay.get(u.uid))) {
            return Reply.ok(new JSONArray());
        }
        popupDay.put(u.uid, Pages.today());
        String img = "http://" + store.host() + "/img/popup/";
        return Reply.ok(Json.arr(
                Json.obj("title", "幸运抽奖，每天一次", "share_url", "5", "picture", img + "draw.png"),
                Json.obj("title", "邀请好友一起赚", "share_url", "2", "picture", img + "invite.png")));
    }

    /** D3 MY_TASK_TIPS: one_yuan_cash "1" while the user may still take the one-yuan withdrawal. */
    @Route("Task/task_tips")
    public Reply task_tips(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
return Reply.ok(Json.obj("one_yuan_cash", WithdrawApi.oneYuanOpen(u) ? "1" : "0"));
    }

    /** D4 GET_TASK_POSTER: the poster images (paths under DOMAIN_CDN) and the user's invitation link. */
    @Route("Task/task_poster")
    public Reply task_poster(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        String link = "http://" + store.host() + "/invite.html?uid=" + u.uid;
        return Reply.ok(Json.obj(
                "daily_shoutu_img", "/img/poster/1.png",
                "daily_shoutu_img2", "/img/poster/2.png",
                "daily_shoutu_img3", "/img/poster/3.png",
                "daily_sys_img", "/img/poster/sys.png",
                "daily_shoutu_pic", "/img/poster/pic.png",
                "wxsr_img", "/img/poster/wxsr.png",
                "sdk_img", "http://" + store.host() + "/img/share/sdk.png",
                "daily_shoutu_url", link,
                "daily_sys_url", link,
                "daily_shoutu_money", "1",
                "title", "读文章也能赚零花钱，快来和我一起赚",
                "qq_link", link,
                "description", "阅读、分享文章赚金币，金币可提现",
                "change_version", "1"));
    }

    /**
     * E3 GET_MAPS_REDPACKET: type 1 the seconds until the box opens; type 2 opens it when the time is
     * up (pays coins, restarts the timer, names a welfare page), else a list of articles to read.
     */
    @Route("RedPacket/getMapsRedPacket")
    public Reply redpacket(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        long now = System.currentTimeMillis();
        Long opens = boxOpens.get(u.uid);
        long left = opens == null ? 0 : Math.max(0, (opens - now + 999) / 1000);
        if (!"2".equals(q.param("type")) || left > 0) {
            JSONObject body = Json.obj("price", "", "box_opentime", left);
            if ("2".equals(q.param("type"))) {
                List<JSONObject> read = new ArrayList<JSONObject>();
                for (JSONObject a : store.articles()) {
                    if (!a.has("welfare") && read.size() < 3) {
                        read.add(a);
                    }
                }
                body.put("list", ArticleApi.items(store, read));
            }
            return Reply.ok(body);
        }
        int coins = 10 * (1 + random.nextInt(5));
        u.credit("开宝箱", coins);
        boxOpens.put(u.uid, now + BOX_SECONDS * 1000L);
        JSONObject body = Json.obj("price", String.valueOf(coins), "box_opentime", BOX_SECONDS);
        for (JSONObject a : store.articles()) {
            if (a.has("welfare")) {
                JSONObject w = ArticleApi.item(store, a);
                body.put("id", w.optString("id"));
                body.put("urls", w.optString("urls"));
                body.put("thumb", w.optString("cover_img"));
                body.put("title", w.optString("title"));
                body.put("type", w.optString("type"));
                body.put("tips", "浏览福利页面还可再得" + a.getJSONObject("welfare").optString("price") + "金币");
                break;
            }
        }
        return Reply.ok(body);
    }

    /** E4: the user's unreceived red packets: one a day ("list" names the day). */
    @Route("RedPacket/getRedPacket")
    public Reply getRedPacket(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        Packet p = packet(u);
        if (p.received) {
            return Reply.ok(new JSONArray());
        }
        return Reply.ok(Json.arr(Json.obj("type", "1", "title", "每日红包", "money", Pages.yuan(p.fen), "list", p.day)));
    }

    /** E5: receives the packet named by type/list once; the amount is the server's, not the money sent. */
    @Route("RedPacket/receiveRedPacket")
    public Reply receiveRedPacket(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        Packet p = packet(u);
        if (!"1".equals(q.param("type")) || !p.day.equals(q.param("list")) || p.received) {
            return Reply.fail("红包已领取或已过期");
        }
        p.received = true;
        u.credit("每日红包", p.fen);
        return Reply.ok("领取成功，红包已放入账户");
    }

    /** G1 AWARD_LIST: the user's lucky-draw records, newest first. */
    @Route("Map/award_list")
    public Reply award_list(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        JSONArray list = new JSONArray();
        List<Draw> mine = draws.get(u.uid);
        for (int i = mine == null ? -1 : mine.size() - 1; i >= 0; i--) {
            list.put(Json.obj("award", mine.get(i).award, "time", Pages.time(mine.get(i).time)));
        }
        return Reply.ok(list);
    }

    /**
     * P1 map/game (the lottery tab's page): one draw a day (act=draw draws, then goes back to the
     * page), the records, and a button to the invite tab through enlightening.jmp().
     */
    @Route("map/game")
    public Reply game(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.html(Pages.page("幸运抽奖", "<p>请先登录</p>"));
        }
        String self = "/index.php?s=/app/map/game&device_id=" + q.deviceId();
        List<Draw> mine = draws.get(u.uid);
        if (mine == null) {
            mine = new ArrayList<Draw>();
            draws.put(u.uid, mine);
        }
        Draw last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        boolean drawnToday = last != null && Pages.today().equals(Pages.time(last.time).substring(0, 10));
        if ("draw".equals(q.param("act"))) {
            if (!drawnToday) {
                int pick = random.nextInt(100);
                int i = 0;
                while (pick >= AWARD_WEIGHTS[i]) {
                    pick -= AWARD_WEIGHTS[i++];
                }
                mine.add(new Draw(AWARDS[i], System.currentTimeMillis()));
                if (AWARD_COINS[i] > 0) {
                    u.credit("幸运抽奖", AWARD_COINS[i]);
                }
            }
            return new Reply(302, "text/html; charset=utf-8", "").header("Location", self);
        }
        StringBuilder body = new StringBuilder("<h3>幸运抽奖</h3><p>每天可抽奖一次，奖品直接计入账户。</p>");
        if (drawnToday) {
            body.append("<p>今天抽中：").append(Pages.esc(last.award)).append("，明天再来吧</p>");
        } else {
            body.append("<p><a href=\"").append(Pages.esc(self)).append("&amp;act=draw\">立即抽奖</a></p>");
        }
        body.append("<p><button onclick=\"enlightening.jmp()\">邀请好友，一起来抽奖</button></p><h4>我的抽奖记录</h4>");
        if (mine.isEmpty()) {
            body.append("<p>暂无记录</p>");
        }
        for (int i = mine.size() - 1; i >= 0; i--) {
            body.append("<p>").append(Pages.time(mine.get(i).time)).append("  ").append(Pages.esc(mine.get(i).award))
                    .append("</p>");
        }
        return Reply.html(Pages.page("幸运抽奖", body.toString()));
    }

    /** P12: one notice of the data file, /notice/<id>.html. */
    @Page("/notice/")
    public Reply notice(Request q) throws Exception {
        JSONArray notices = store.data().getJSONArray("notices");
        for (int i = 0; i < notices.length(); i++) {
            JSONObject n = notices.getJSONObject(i);
            if (n.optString("id").equals(Pages.name(q.path()))) {
                return Reply.html(Pages.page(n.optString("title"), "<h3>" + Pages.esc(n.optString("title"))
                        + "</h3><p><small>" + Pages.esc(n.optString("time")) + "</small></p><p>"
                        + Pages.esc(n.optString("content")) + "</p>"));
            }
        }
        return Reply.notFound();
    }

    private Packet packet(User u) {
        Packet p = packets.get(u.uid);
        if (p == null || !p.day.equals(Pages.today())) {
            p = new Packet(Pages.today(), 10 + random.nextInt(91));
            packets.put(u.uid, p);
        }
        return p;
    }

    /** The day's red packet of a user. */
    private static class Packet {
        final String day;
        final long fen;
        boolean received;

        Packet(String day, long fen) {
            this.day = day;
            this.fen = fen;
        }
    }

    /** One lucky draw. */
    private static class Draw {
        final String award;
        final long time;

        Draw(String award, long time) {
            this.award = award;
            this.time = time;
        }
    }
}
