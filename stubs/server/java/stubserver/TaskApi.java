// Part of the stand-in for the app's server (stubs/server): the task hall: the novice, cash and daily
// task lists with each user's progress, the daily sign-in and its 7-day streak, the share tasks
// (once a day each), the 7-day share streak, the public-account follow, claims, and the banners.
// Rewards are coins, 1 coin = 1 fen of the ledger.
package stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskApi {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Sign-in reward by day of the 7-day streak. */
    private static final long[] SIGN = {10, 15, 20, 25, 30, 35, 50};
    /** Share-streak reward by day of the 7-day streak (the 7th is the gift). */
    private static final long[] STREAK = {10, 10, 10, 10, 10, 10, 100};
    /** MY_TASK_BASK rewards by type: 1 show-off, 2 daily invitation, 3 sign-in share, 4 QQ share. */
    private static final long[] BASK = {0, 30, 30, 20, 20};
    private static final String[] BASK_NAMES = {"", "晒收入", "每日收徒", "签到分享", "QQ分享"};
    private static final long FIRST_SHARE = 20, FIRST_DISCIPLE = 100, FOCUS = 50, CONTACTS = 50;
    /** Banners: link (a tab code "1"-"5" or a URL with a query), title, picture under /img/. */
    static final String[][] BANNERS = {
            {"2", "邀请好友，永享好友收益20%", "banner_invite.png"},
            {"5", "天天抽奖赢现金", "banner_draw.png"}};

    private final Store store;

    public TaskApi(Store store) {
        this.store = store;
    }

    /** MY_TASK: sign-in state and the task lists with this user's buttons. */
    @Route("Task/index")
    public Reply index(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        long today = today();
        int disciples = InviteApi.disciples(store, u).size();
        JSONArray novice = Json.arr(
                novice(2, "绑定微信", "绑定微信领取新手红包", UserApi.NEW_USER_BONUS,
                        !u.hasWeixin() ? "去绑定" : u.bonusPaid ? "已领取" : "领奖励"),
                novice(1, "手机认证", "验证手机号码领取新手红包", UserApi.NEW_USER_BONUS,
                        u.mobileChecked ? "已完成" : "去认证"),
                novice(3, "首次分享", "分享一篇文章给好友", FIRST_SHARE,
                        u.claims.containsKey("task3") ? "已领取" : u.shareDays.isEmpty() ? "去分享" : "领奖励"),
                novice(5, "邀请好友", "成功邀请1位好友注册", FIRST_DISCIPLE,
                        u.claims.containsKey("task5") ? "已领取" : disciples == 0 ? "去收徒" : "领奖励"),
                novice(6, "关注公众号", "关注官方公众号领取奖励", FOCUS,
                        u.claims.containsKey("focus") ? "已领取" : "去关注"),
                novice(7, "同步通讯录", "同步通讯录，找到更多好友", CONTACTS,
                        u.claims.containsKey("contacts") ? "已领取" : "去同步"));
        JSONArray cash = Json.arr(Json.obj("id", "1", "type", 0, "title", "新手1元提现", "info", "新用户首次可提现1元",
                "button", WithdrawApi.oneYuanOpen(u) ? "去提现" : "已完成", "url", "", "award_tips", "1元"));
        // type 4: the invitation activity's red packets, taken on the invite page
        long pending = InviteApi.awarded(disciples) - u.inviteAwardPaid;
        cash.put(Json.obj("id", "2", "type", 4, "title", "收徒活动", "info", "邀请1、3、5位好友，各开一个现金红包",
                "button", pending > 0 ? "领奖励" : InviteApi.awarded(Integer.MAX_VALUE) == u.inviteAwardPaid ? "已完成" : "去收徒",
                "url", "", "award_tips", UserApi.yuan(InviteApi.awarded(Integer.MAX_VALUE)) + "元"));
        cash.put(Json.obj("id", "3", "type", 0, "title", "收徒赚钱", "info", "徒弟每次获得奖励，您额外得20%",
                "button", "去收徒", "url", "1", "award_tips", InviteApi.TRIBUTE_PERCENT + "%"));
        // type 99: the welfare pages, read to the end once a day each (E12)
        for (JSONObject a : store.articles()) {
            JSONObject w = a.optJSONObject("welfare");
            if (w != null) {
                Long read = u.claims.get("welfare" + a.optString("id"));
                cash.put(Json.obj("id", a.optString("id"), "type", 99, "title", a.optString("title"),
                        "info", "浏览满100%即可领取福利", "button", read != null && day(read) == today ? "已完成" : "去浏览",
                        "url", "http://" + store.host() + "/welfare/" + a.optString("id") + ".html", "award_tips", w.optString("price")));
            }
        }
        cash.put(Json.obj("id", "4", "type", 0, "title", "收徒攻略", "info", "看懂攻略，收徒更快", "button", "去看看",
                "url", "http://" + store.host() + "/school/instructions.html", "award_tips", ""));
        cash.put(Json.obj("id", "5", "type", 0, "title", "意见反馈", "info", "说说您的意见和建议",
                "button", u.feedback.isEmpty() ? "去反馈" : "已完成", "url", "3", "award_tips", ""));
        int shares = streak(u.shareDays, today);
        int pos = shares == 0 ? 0 : (shares - 1) % 7 + 1;
        JSONArray dayList = new JSONArray();
        for (int i = 0; i < 7; i++) {
            dayList.put(i >= pos ? "0" : i == 6 ? "2" : "1");
        }
        // the streak reward was credited when today's share came in; it is shown once
        String reward = "0";
        if (u.shareDays.contains(today) && !(u.claims.containsKey("streak_shown") && day(u.claims.get("streak_shown")) == today)) {
            reward = String.valueOf(STREAK[pos - 1]);
            u.claims.put("streak_shown", System.currentTimeMillis());
        }
        JSONArray daily = Json.arr(
                Json.obj("type", 1, "title", BASK_NAMES[1], "info", "晒出收入截图分享到朋友圈",
                        "button", basked(u, 1) ? "已完成" : "去晒收入", "url", "4", "award_tips", String.valueOf(BASK[1])),
                Json.obj("type", 2, "title", BASK_NAMES[2], "info", "分享收徒海报到朋友圈",
                        "button", basked(u, 2) ? "已完成" : "去收徒", "url", "5", "award_tips", String.valueOf(BASK[2])),
                Json.obj("type", 3, "title", "连续分享", "info", "每天分享文章，连续7天得大礼包",
                        "button", u.shareDays.contains(today) ? "已完成" : "去分享", "url", "", "award_tips", "",
                        "tips", "已连续分享<font color=\"#ff5a00\">" + shares + "</font>天，第7天可得<font color=\"#ff5a00\">"
                                + STREAK[6] + "</font>金币大礼包",
                        "reward", reward, "day_list", dayList),
                Json.obj("type", 9, "title", "开宝箱", "info", "首页宝箱每小时可开一次", "button", "去开宝箱", "url", "2",
                        "award_tips", ""),
                Json.obj("type", 10, "title", "幸运抽奖", "info", "每天一次免费抽奖", "button", "去抽奖", "url", "55",
                        "award_tips", ""));
        return Reply.ok(Json.obj(
                "signin_count", streak(u.signDays, today),
                "is_signin", u.signDays.contains(today) ? 1 : 0,
                "sharing_signin_award", String.valueOf(BASK[3]),
                "novice_task", novice,
                "cash_task", cash,
                "day_task", daily,
                "roll_task", recent()));
    }

    /** SIGNINFO: today's sign-in and its reward, and an article to share. */
    @Route("Task/sign")
    public Reply sign(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        long today = today();
        if (u.signDays.contains(today)) {
            return Reply.fail("今天已经签到过了，明天再来吧");
        }
        u.signDays.add(today);
        long price = SIGN[(streak(u.signDays, today) - 1) % 7];
        InviteApi.reward(store, u, "签到奖励", price);
        List<JSONObject> articles = store.articles();
        JSONObject a = articles.isEmpty() ? new JSONObject() : articles.get((int) (today % articles.size()));
        return Reply.ok(Json.obj("status", "1", "price", String.valueOf(price), "title", a.optString("title"),
                "url", a.has("id") ? "http://" + store.host() + "/article/" + a.optString("id") + ".html" : "",
                "cover_img", a.optString("cover_img").isEmpty() ? "" : "http://" + store.host() + a.optString("cover_img")));
    }

    /** MY_TASK_BASK: a share task's reward, once a day per type. */
    @Route("Task/bask")
    public Reply bask(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        String type = q.param("type");
        if (!type.matches("[1-4]")) {
            return Reply.fail("任务不存在");
        }
        int t = Integer.parseInt(type);
        if (basked(u, t)) {
            return Reply.fail("今天已经领取过" + BASK_NAMES[t] + "奖励了");
        }
        if (t == 3) {
            if (!u.signDays.contains(today())) {
                return Reply.fail("请先签到");
            }
            shared(store, u);
        }
        u.claims.put("bask" + t, System.currentTimeMillis());
        InviteApi.reward(store, u, BASK_NAMES[t], BASK[t]);
        return Reply.ok(Json.obj("price", String.valueOf(BASK[t])));
    }

    /** MY_FOCUS: the public account to follow (its QR picture). */
    @Route("Task/focus")
    public Reply focus(Request q) throws Exception {
        return Reply.ok(Json.obj("ticket", "http://" + store.host() + "/img/qr_focus.png", "name", "官方公众号"));
    }

    /** MY_TASK_fcous: the follow reward, once. */
    @Route("Task/focus_reward")
    public Reply focus_reward(Request q) throws Exception {
        return claim(q, "focus", "关注公众号", FOCUS);
    }

    /** MY_TASK_RECEIVE: 2 new-user red packet (WeChat bound), 3 first share, 5 first disciple, 6 contacts. */
    @Route("Task/receive")
    public Reply receive(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        String type = q.param("type");
        if ("2".equals(type)) {
            if (!u.hasWeixin()) {
                return Reply.fail("请先绑定微信");
            }
            if (u.bonusPaid) {
                return Reply.fail("新人红包已经领取过了");
            }
            u.bonusPaid = true;
            InviteApi.reward(store, u, "新手红包", UserApi.NEW_USER_BONUS);
            return Reply.ok(Json.obj("price", String.valueOf(UserApi.NEW_USER_BONUS)));
        }
        if ("3".equals(type)) {
            return u.shareDays.isEmpty() ? Reply.fail("请先分享一篇文章") : claim(q, "task3", "首次分享", FIRST_SHARE);
        }
        if ("5".equals(type)) {
            return InviteApi.disciples(store, u).isEmpty() ? Reply.fail("请先邀请一位好友")
                    : claim(q, "task5", "邀请好友", FIRST_DISCIPLE);
        }
        if ("6".equals(type)) {
            return claim(q, "contacts", "同步通讯录", CONTACTS);
        }
        return Reply.fail("任务不存在");
    }

    /** SHARE_SLIDE: the task tab's banners. */
    @Route("Task/slide")
    public Reply slide(Request q) throws Exception {
        JSONArray list = new JSONArray();
        // the campaign page (Banner mode with its share menu), first so the pager still opens on BANNERS[0]
        String campaign = "http://" + store.host() + "/img/banner_activity.png";
        list.put(Json.obj("slide_link", "http://" + store.host() + CampaignPages.PATH + "?id=1", "slide_name", CampaignPages.TITLE,
                "slide_pi", campaign, "slide_share", "1", "slide_share_pi", campaign, "slide_share_title", CampaignPages.TITLE));
        for (String[] b : BANNERS) {
            list.put(Json.obj("slide_link", b[0], "slide_name", b[1], "slide_pi", "http://" + store.host() + "/img/" + b[2],
                    "slide_share", "0", "slide_share_pi", "", "slide_share_title", ""));
        }
        return Reply.ok(list);
    }

    /** A one-time reward: {price}, or a failure once taken. */
    private Reply claim(Request q, String key, String name, long price) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        if (u.claims.containsKey(key)) {
            return Reply.fail("该奖励已经领取过了");
        }
        u.claims.put(key, System.currentTimeMillis());
        InviteApi.reward(store, u, name, price);
        return Reply.ok(Json.obj("price", String.valueOf(price)));
    }

    private static JSONObject novice(int type, String title, String info, long money, String button) throws Exception {
        return Json.obj("type", type, "title", title, "info", info, "money", String.valueOf(money), "state",
                "已完成".equals(button) || "已领取".equals(button) ? 1 : 0, "button", button);
    }

    private static boolean basked(User u, int type) {
        Long at = u.claims.get("bask" + type);
        return at != null && day(at) == today();
    }

    /** The latest rewards of all users, for the marquee. */
    private JSONArray recent() throws Exception {
        List<Object[]> all = new ArrayList<Object[]>();
        for (User u : store.users()) {
            for (User.Entry e : u.ledger) {
                if (e.fen > 0) {
                    all.add(new Object[] {u, e});
                }
            }
        }
        Collections.sort(all, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare(((User.Entry) b[1]).time, ((User.Entry) a[1]).time);
            }
        });
        JSONArray list = new JSONArray();
        for (Object[] r : all.subList(0, Math.min(10, all.size()))) {
            User.Entry e = (User.Entry) r[1];
            list.put(Json.obj("info", UserApi.name((User) r[0]) + " " + e.name + " +" + e.fen + "金币",
                    "time", UserApi.time(e.time).substring(11)));
        }
        return list;
    }

    /** Records an article share today; a new day of the share streak pays its reward. */
    public static void shared(Store store, User u) {
        long today = today();
        if (u.shareDays.add(today)) {
            int n = streak(u.shareDays, today);
            InviteApi.reward(store, u, "连续分享", STREAK[(n - 1) % 7]);
        }
    }

    /** Consecutive days in the set up to today (or up to yesterday when today is not in it yet). */
    static int streak(Set<Long> days, long today) {
        int n = 0;
        for (long d = days.contains(today) ? today : today - 1; days.contains(d); d--) {
            n++;
        }
        return n;
    }

    /** The local day number of a time. */
    static long day(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return (millis + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / DAY;
    }

    public static long today() {
        return day(System.currentTimeMillis());
    }
}
