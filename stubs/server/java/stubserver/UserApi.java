// Part of the stand-in for the app's server (stubs/server): the account beyond logging in: binding
// WeChat and a phone, the new-user red packet, merging a WeChat and a phone account, profile, the
// "my" tab's basic info, messages and their page, feedback, the income list, real-name verification.
package stubserver;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi {
    /** The new-user red packet, in coins (1 coin = 1 fen). */
    static final long NEW_USER_BONUS = 100;
    /** Message channels: support (feedback), withdrawals, system notices. */
    public static final String SUPPORT = "1", WITHDRAW = "2", SYSTEM = "3";
    private static final String[] CHANNEL_TITLES = {"", "客服消息", "提现通知", "系统通知"};
    private static final String FEEDBACK_RECEIVED = "您的反馈已收到，我们会尽快处理";
    private static final String[] JOBS = {"学生", "教师", "医生", "公务员", "企业职员", "个体经营", "自由职业", "农民",
            "工人", "退休", "其他"};
    private static int nextId = 1;

    private final Store store;
    /** Merges offered by APPROVEACCOUNTDATE: uid of the asking user to the uid of the other account. */
    private final Map<String, String> merges = new HashMap<String, String>();

    public UserApi(Store store) {
        this.store = store;
    }

    /** One message to a user, in a channel. */
    public static class Message {
        public final int id = nextId++;
        public final String type;
        public final long time = System.currentTimeMillis();
        public final String text;
        public boolean read;

        Message(String type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    /** One feedback the user sent, with the support's replies (the first is the automatic acknowledgement). */
    public static class Feedback {
        public final int id = nextId++;
        public final long time = System.currentTimeMillis();
        public final String text;
        public final String contact;
        public final List<Feedback> replies = new ArrayList<Feedback>();

        Feedback(String text, String contact) {
            this.text = text;
            this.contact = contact;
        }
    }

    // ---- binding

    /** WEIXINBANG: status "1" bound, "0" (+nickname) the WeChat is another account's, "2" merge offered. */
    @Route("User/bindwx")
    public Reply bindwx(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        if (q.param("unionid").isEmpty() && q.param("openid").isEmpty()) {
            return Reply.fail("微信授权失败，请重试");
        }
        User owner = store.userByWeixin(q.param("unionid"), q.param("openid"));
        if (owner != null && owner != u) {
            if (!"1".equals(q.param("type"))) {
                if (owner.balance() > 0 || !InviteApi.disciples(store, owner).isEmpty()) {
                    return Reply.ok(Json.obj("status", "2", "info", "该微信号已有账户和收益，请选择合并账户", "nickname", name(owner)));
                }
                return Reply.ok(Json.obj("status", "0", "info", "此微信号已绑定其他账号", "nickname", name(owner)));
            }
            // rebinding anyway: the other account loses the WeChat, and is gone if it had nothing else
            owner.openid = "";
            owner.unionid = "";
            if (owner.mobile.isEmpty()) {
                store.removeUser(owner, null);
            }
        }
        u.openid = q.param("openid");
        u.unionid = q.param("unionid");
        u.nickname = q.param("nickname");
        u.sex = q.param("sex");
        u.province = q.param("province");
        u.city = q.param("city");
        u.country = q.param("country");
        u.headimgurl = q.param("headimgurl");
        notify(u, SYSTEM, "您的账户已绑定微信：" + u.nickname);
        return Reply.ok(Json.obj("status", "1", "info", "微信绑定成功", "nickname", u.nickname));
    }

    /** ISREGISTER: sends the code for binding a phone; nickname names another account that owns it. */
    @Route("User/isregister")
    public Reply isregister(Request q) throws Exception {
        User u = store.user(q);
        String mobile = q.param("mobile");
        if (u == null) {
            return Reply.fail(Json.obj("status", "0", "info", "请先登录"));
        }
        if (!isMobile(mobile)) {
            return Reply.fail(Json.obj("status", "0", "info", "请输入正确手机号码"));
        }
        User owner = store.userByMobile(mobile);
        store.sendCode(mobile, "bind");
        return Reply.ok(Json.obj("status", "1", "info", "验证码已发送", "nickname",
                owner == null || owner == u ? "" : name(owner)));
    }

    /** The code for a new phone number (status "0": not sent). */
    @Route("User/replace_mobile")
    public Reply replace_mobile(Request q) throws Exception {
        User u = store.user(q);
        String mobile = q.param("mobile");
        String error = u == null ? "请先登录" : !isMobile(mobile) ? "请输入正确手机号码"
                : mobile.equals(u.mobile) ? "该号码已绑定当前账户" : null;
        if (error != null) {
            return Reply.ok(Json.obj("status", "0", "info", error, "nickname", ""));
        }
        User owner = store.userByMobile(mobile);
        store.sendCode(mobile, "bind");
        return Reply.ok(Json.obj("status", "1", "info", "验证码已发送", "nickname", owner == null ? "" : name(owner)));
    }

    /** Checks the code and gives the phone (and a login password, when sent) to this account. */
    @Route("User/bindmobile")
    public Reply bindmobile(Request q) throws Exception {
        User u = store.user(q);
        String mobile = q.param("mobile");
        if (u == null) {
            return Reply.fail("请先登录");
        }
        if (!isMobile(mobile)) {
            return Reply.fail("请输入正确手机号码");
        }
        if (q.has("pwd") && (q.param("pwd").isEmpty() || !q.param("pwd").equals(q.param("cpwd")))) {
            return Reply.fail("两次密码不一致");
        }
        if (!store.checkCode(mobile, q.param("safecode"))) {
            return Reply.fail("验证码错误");
        }
        store.takeVerified(mobile);
        User owner = store.userByMobile(mobile);
        if (owner != null && owner != u) {
            // the number moves here: the other account can no longer log in with it
            owner.mobile = "";
            owner.pwd = "";
        }
        boolean own = mobile.equals(u.mobile);
        u.mobile = mobile;
        if (q.has("pwd")) {
            u.pwd = q.param("pwd");
        }
        u.mobileChecked = true;
        notify(u, SYSTEM, own ? "手机号认证成功" : "您的账户已绑定手机号" + mobile);
        return Reply.ok(own ? "手机认证成功" : "手机绑定成功");
    }

    /** SENDBONUS: the new-user red packet, once, after the phone check; price in yuan (shown as "…元"). */
    @Route("User/sendbonus")
    public Reply sendbonus(Request q) throws Exception {
        User u = store.user(q);
        if (u == null || !u.mobileChecked) {
            return Reply.fail(Json.obj("status", "0", "info", u == null ? "请先登录" : "请先完成手机认证"));
        }
        if (u.bonusPaid) {
            return Reply.ok(Json.obj("status", "0", "price", "", "info", "新手红包已经领取过了"));
        }
        u.bonusPaid = true;
        InviteApi.reward(store, u, "新手红包", NEW_USER_BONUS);
        return Reply.ok(Json.obj("status", "1", "price", yuan(NEW_USER_BONUS), "info", "新手红包领取成功"));
    }

    /** APPROVEACCOUNTDATE: this account and the one owning the phone (or WeChat unionid) sent. */
    @Route("User/approve_account_data")
    public Reply approve_account_data(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        User phone = u;
        User wx = u;
        if (!q.param("mobile").isEmpty()) {
            phone = store.userByMobile(q.param("mobile"));
        } else {
            wx = store.userByWeixin(q.param("unionid"), "");
        }
        if (phone == null || wx == null || phone == wx) {
            return Reply.fail("没有可以合并的账户");
        }
        merges.put(u.uid, (phone == u ? wx : phone).uid);
        return Reply.ok(Json.obj(
                "mobile", Json.obj("money", yuan(phone.balance()), "uid", phone.uid),
                "wx", Json.obj("money", yuan(wx.balance()), "uid", wx.uid)));
    }

    /** APPROVEACCOUNT: merges uncuid into cuid (the pair APPROVEACCOUNTDATE offered). */
    @Route("User/approve_account")
    public Reply approve_account(Request q) throws Exception {
        User u = store.user(q);
        String other = u == null ? null : merges.get(u.uid);
        String cuid = q.param("cuid");
        String uncuid = q.param("uncuid");
        if (other == null || !(cuid.equals(u.uid) && uncuid.equals(other) || cuid.equals(other) && uncuid.equals(u.uid))) {
            return Reply.fail("请先选择要合并的账户");
        }
        User kept = store.userByUid(cuid);
        User gone = store.userByUid(uncuid);
        if (kept == null || gone == null) {
            return Reply.fail("账户不存在");
        }
        merges.remove(u.uid);
        merge(kept, gone);
        store.removeUser(gone, kept);
        notify(kept, SYSTEM, "账户合并成功，原账户" + gone.uid + "的余额已并入本账户");
        return Reply.ok(Json.obj("status", "1", "info", "账户合并成功", "is_login", gone == u ? "1" : "0"));
    }

    /** LOGINPWDVERIFY: the code sent to another account's phone and that account's login password. */
    @Route("User/loginpwdverify")
    public Reply loginpwdverify(Request q) throws Exception {
        User u = store.user(q);
        User owner = store.userByMobile(q.param("mobile"));
        if (u == null || owner == null) {
            return Reply.ok(Json.obj("status", "0", "info", u == null ? "请先登录" : "该手机号未注册"));
        }
        if (!store.checkCode(owner.mobile, q.param("safecode"))) {
            return Reply.fail("验证码错误");
        }
        store.takeVerified(owner.mobile);
        if (owner.pwd.isEmpty() || !owner.pwd.equals(q.param("pwd"))) {
            return Reply.ok(Json.obj("status", "0", "info", "登录密码错误"));
        }
        return Reply.ok(Json.obj("status", owner == u ? "0" : "1", "info", owner == u ? "该手机号已绑定当前账户" : "验证成功"));
    }

    private void merge(User kept, User gone) {
        kept.ledger.addAll(gone.ledger);
        if (kept.mobile.isEmpty()) {
            kept.mobile = gone.mobile;
            kept.pwd = gone.pwd;
            kept.mobileChecked = gone.mobileChecked;
        }
        if (!kept.hasWeixin()) {
            kept.openid = gone.openid;
            kept.unionid = gone.unionid;
            kept.sex = gone.sex;
            kept.province = gone.province;
            kept.city = gone.city;
            kept.country = gone.country;
        }
        gone.mobile = "";
        gone.openid = "";
        gone.unionid = "";
        if (kept.nickname.isEmpty()) {
            kept.nickname = gone.nickname;
        }
        if (kept.headimgurl.isEmpty()) {
            kept.headimgurl = gone.headimgurl;
        }
        if (kept.pid.isEmpty()) {
            kept.pid = gone.pid;
        }
        if (kept.withdrawPwd.isEmpty()) {
            kept.withdrawPwd = gone.withdrawPwd;
        }
        if (kept.realName.isEmpty()) {
            kept.realName = gone.realName;
            kept.idCard = gone.idCard;
        }
        if (kept.birthday.isEmpty()) {
            kept.birthday = gone.birthday;
        }
        if (kept.occupation.isEmpty()) {
            kept.occupation = gone.occupation;
        }
        kept.bonusPaid |= gone.bonusPaid;
        kept.signDays.addAll(gone.signDays);
        kept.shareDays.addAll(gone.shareDays);
        for (Map.Entry<String, Long> c : gone.claims.entrySet()) {
            if (!kept.claims.containsKey(c.getKey())) {
                kept.claims.put(c.getKey(), c.getValue());
            }
        }
        kept.inviteShares += gone.inviteShares;
        kept.tribute += gone.tribute;
        kept.inviteAwardPaid += gone.inviteAwardPaid;
        kept.withdrawals.addAll(gone.withdrawals);
        kept.messages.addAll(gone.messages);
        kept.feedback.addAll(gone.feedback);
        for (User d : InviteApi.disciples(store, gone)) {
            d.pid = kept.uid;
        }
    }

    /** C8: "1" = WeChat bound, phone bound, login password set, withdrawal password set. */
    @Route("User/account_info")
    public Reply account_info(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        return Reply.ok(Json.obj("bindwx", flag(u.hasWeixin()), "bindmobile", flag(!u.mobile.isEmpty()),
                "changelpwd", flag(!u.pwd.isEmpty()), "changewpwd", flag(!u.withdrawPwd.isEmpty())));
    }

    /** Whether the user has a phone bound, and its number. */
    @Route("User/isbindmobile")
    public Reply isbindmobile(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        return Reply.ok(Json.obj("hadbindmobile", flag(!u.mobile.isEmpty()), "mobile", u.mobile));
    }

    /** Whether WeChat is bound: without openid "0" = bound, "1" = not; with openid "2" = not the WeChat bound here. */
    @Route("User/isbindwx")
    public Reply isbindwx(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        if (!u.hasWeixin()) {
            return Reply.ok(Json.obj("status", "1", "info", "您还未绑定微信"));
        }
        if (q.has("openid") && !q.param("openid").equals(u.openid)) {
            return Reply.ok(Json.obj("status", "2", "info", "当前微信号与账户绑定的微信号不一致"));
        }
        return Reply.ok(Json.obj("status", "0", "info", "已绑定微信"));
    }

    // ---- profile

    /** SAVEDATA: one field of the profile: birthday (yyyy-MM-dd), nickname, sex ("1"/"2") or occupation (a job id). */
    @Route("User/savedata")
    public Reply savedata(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        if (q.has("birthday")) {
            String birthday = q.param("birthday");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            format.setLenient(false);
            Date date = birthday.matches("\\d{4}-\\d{2}-\\d{2}") ? format.parse(birthday, new ParsePosition(0)) : null;
            if (date == null || date.after(new Date())) {
                return Reply.fail("请选择正确的生日");
            }
            u.birthday = birthday;
        } else if (q.has("nickname")) {
            String nickname = q.param("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > 16) {
                return Reply.fail("昵称为1到16个字");
            }
            u.nickname = nickname;
        } else if (q.has("sex")) {
            if (!q.param("sex").matches("[12]")) {
                return Reply.fail("请选择性别");
            }
            u.sex = q.param("sex");
        } else if (q.has("occupation")) {
            if (job(q.param("occupation")).isEmpty()) {
                return Reply.fail("请选择职业");
            }
            u.occupation = q.param("occupation");
        } else {
            return Reply.fail("没有要保存的资料");
        }
        return Reply.ok("保存成功");
    }

    /** The name of a job id of GETJOBLIAT, "" for none. */
    private static String job(String id) {
        return id.matches("\\d{1,3}") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= JOBS.length
                ? JOBS[Integer.parseInt(id) - 1] : "";
    }

    /** GETJOBLIAT: the occupations, all on page 1. */
    @Route("User/joblist")
    public Reply joblist(Request q) throws Exception {
        JSONArray list = new JSONArray();
        if (page(q.param("p")) == 1) {
            for (int i = 0; i < JOBS.length; i++) {
                list.put(Json.obj("id", String.valueOf(i + 1), "name", JOBS[i]));
            }
        }
        return Reply.ok(Json.obj("occupation", list));
    }

    /** ACCOUNTJIBENINFO: balance, disciples, level, the "my" tab's banners and the profile. */
    @Route("User/basic_info")
    public Reply basic_info(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        JSONArray banners = new JSONArray();
        for (String[] b : TaskApi.BANNERS) {
            banners.put(Json.obj("title", b[1], "url", b[0], "img", img(b[2])));
        }
        return Reply.ok(Json.obj(
                "money", yuan(u.balance()),
                "double_award_tips", "",
                "one_yuan_cash", flag(WithdrawApi.oneYuanOpen(u)),
                "apprentice_num", String.valueOf(InviteApi.disciples(store, u).size()),
                "uid", u.uid,
                "headimgurl", u.headimgurl,
                "mobile", u.mobile,
                "withdraw_tips_info", "新用户专享：首次可提现1元",
                "banner_list", banners,
                "level", level(u),
                "nickname", u.nickname,
                "sex", u.sex,
                "birthday", u.birthday,
                "occupation", job(u.occupation)));
    }

    /** Real-name verification (CertificationActivity): realname and an 18-digit ID card number. */
    @Route("User/certification")
    public Reply certification(Request q) throws Exception {
        User u = store.user(q);
        String name = q.param("realname").trim();
        String id = q.param("idcard").trim().toUpperCase();
        if (u == null) {
            return Reply.fail("请先登录");
        }
        if (!u.realName.isEmpty()) {
            return Reply.fail("您已完成实名认证");
        }
        if (name.length() < 2) {
            return Reply.fail("请输入真实姓名");
        }
        if (!isIdCard(id)) {
            return Reply.fail("身份证号码有误");
        }
        u.realName = name;
        u.idCard = id;
        notify(u, SYSTEM, "实名认证成功");
        return Reply.ok("实名认证成功");
    }

    // ---- messages and feedback

    /** MY_MESSAGE: one row per channel: latest text, unread count, the channel's page. */
    @Route("Message/index")
    public Reply messages(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        JSONArray list = new JSONArray();
        for (String type : new String[] {SUPPORT, WITHDRAW, SYSTEM}) {
            Message last = null;
            int unread = 0;
            for (Message m : u.messages) {
                if (m.type.equals(type)) {
                    last = m;
                    unread += m.read ? 0 : 1;
                }
            }
            list.put(Json.obj("title", CHANNEL_TITLES[Integer.parseInt(type)],
                    "content", last == null ? "" : last.text,
                    "time", last == null ? "" : time(last.time),
                    "url", "http://" + store.host() + "/message.html?type=" + type,
                    "num", String.valueOf(unread)));
        }
        return Reply.ok(list);
    }

    /** MESSAGE: the support and withdrawal channels that have messages. */
    @Route("Message/category")
    public Reply category(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        JSONArray list = new JSONArray();
        for (String type : new String[] {SUPPORT, WITHDRAW}) {
            List<Message> ms = channel(u, type);
            if (!ms.isEmpty()) {
                boolean read = true;
                for (Message m : ms) {
                    read &= m.read;
                }
                list.put(Json.obj("type", type, "headimgurl", "", "hadread", flag(read),
                        "time", time(ms.get(0).time), "content", ms.get(0).text));
            }
        }
        return Reply.ok(list);
    }

    /** NOTlISTINFO: the system notices; htmlUrl is relative to DOMAIN_NAME. */
    @Route("Message/notice")
    public Reply notice(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        JSONArray list = new JSONArray();
        for (Message m : channel(u, SYSTEM)) {
            list.put(Json.obj("title", m.text.length() > 16 ? m.text.substring(0, 16) + "…" : m.text,
                    "time", time(m.time), "htmlUrl", "message.html?id=" + m.id + "&app=" + q.deviceId(),
                    "id", String.valueOf(m.id), "hadread", flag(m.read)));
        }
        return Reply.ok(list);
    }

    /** MESSAGE_SON: one channel ("1" support, other withdrawals), num a page, p from 1 (0 = 1); read now. */
    @Route("Message/list")
    public Reply list(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        String type = SUPPORT.equals(q.param("type")) ? SUPPORT : WITHDRAW;
        int num = q.param("num").matches("\\d{1,3}") && !"0".equals(q.param("num")) ? Integer.parseInt(q.param("num")) : 10;
        List<Message> ms = channel(u, type);
        JSONArray list = new JSONArray();
        for (int i = (page(q.param("p")) - 1) * num; i < ms.size() && list.length() < num; i++) {
            Message m = ms.get(i);
            list.put(Json.obj("type", type, "headimgurl", "", "hadread", flag(m.read), "time", time(m.time),
                    "content", m.text, "link", "", "remark", ""));
            m.read = true;
        }
        return Reply.ok(list);
    }

    /** The page a message row opens (url + "&app=" + device id): the channel's or one message; read now. */
    @Page("/message.html")
    public Reply messagePage(Request q) {
        User u = store.userByDevice(q.param("app"));
        StringBuilder body = new StringBuilder();
        String title = "消息";
        if (u == null) {
            body.append("<p>请先登录</p>");
        } else {
            List<Message> ms = new ArrayList<Message>();
            for (Message m : u.messages) {
                if (m.type.equals(q.param("type")) || String.valueOf(m.id).equals(q.param("id"))) {
                    ms.add(0, m);
                }
            }
            if (q.param("type").matches("[123]")) {
                title = CHANNEL_TITLES[Integer.parseInt(q.param("type"))];
            }
            if (ms.isEmpty()) {
                body.append("<p>暂无消息</p>");
            }
            for (Message m : ms) {
                body.append("<p><small>").append(time(m.time)).append("</small><br>").append(escape(m.text)).append("</p>");
                m.read = true;
            }
        }
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>" + body + "</body></html>");
    }

    /** Feedback from ActuallySeeFeedbackActivity: desc (required) and contact. */
    @Route("User/feedback")
    public Reply feedback(Request q) throws Exception {
        User u = store.user(q);
        String text = q.param("desc").trim();
        if (u == null) {
            return Reply.fail("请先登录");
        }
        if (text.isEmpty()) {
            return Reply.fail("请填写反馈内容");
        }
        Feedback f = new Feedback(text, q.param("contact").trim());
        f.replies.add(new Feedback(FEEDBACK_RECEIVED, ""));
        u.feedback.add(f);
        notify(u, SUPPORT, FEEDBACK_RECEIVED + "：" + text);
        return Reply.ok("反馈提交成功");
    }

    /** TASK_MESSAGE: the feedback sent, newest first, each with its replies (flag "1": from the support). */
    @Route("Message/feedback")
    public Reply feedbackList(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        JSONArray list = new JSONArray();
        for (int i = u.feedback.size() - 1; i >= 0; i--) {
            Feedback f = u.feedback.get(i);
            JSONArray replies = new JSONArray();
            for (Feedback r : f.replies) {
                replies.put(Json.obj("id", String.valueOf(r.id), "uid", "0", "desc", r.text, "addtime", time(r.time),
                        "status", "1", "pid", String.valueOf(f.id), "flag", "1"));
            }
            list.put(Json.obj("id", String.valueOf(f.id), "uid", u.uid, "desc", f.text, "addtime", time(f.time),
                    "status", flag(!f.replies.isEmpty()), "pid", "0", "flag", "0", "reply", replies));
        }
        return Reply.ok(list);
    }

    /** Income list (EarningsActivity): the ledger by day, newest first, 20 days a page from p=1. */
    @Route("User/income_list")
    public Reply income_list(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        List<User.Entry> entries = new ArrayList<User.Entry>(u.ledger);
        Collections.sort(entries, new Comparator<User.Entry>() {
            @Override
            public int compare(User.Entry a, User.Entry b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<JSONObject> days = new ArrayList<JSONObject>();
        JSONObject day = null;
        long income = 0;
        for (User.Entry e : entries) {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(e.time));
            if (day == null || !date.equals(day.getString("date"))) {
                day = Json.obj("date", date, "income_all", "", "info", new JSONArray());
                days.add(day);
                income = 0;
            }
            income += Math.max(e.fen, 0);
            day.put("income_all", yuan(income));
            day.getJSONArray("info").put(Json.obj("time", new SimpleDateFormat("HH:mm").format(new Date(e.time)),
                    "income_name", e.name, "price", yuan(Math.abs(e.fen))));
        }
        int from = Math.min((page(q.param("p")) - 1) * 20, days.size());
        return Reply.ok(new JSONArray(days.subList(from, Math.min(from + 20, days.size()))));
    }

    // ---- shared by the handler classes

    /** Adds a message to one of the user's channels. */
    public static void notify(User u, String type, String text) {
        u.messages.add(new Message(type, text));
    }

    /** Newest first. */
    private static List<Message> channel(User u, String type) {
        List<Message> list = new ArrayList<Message>();
        for (Message m : u.messages) {
            if (m.type.equals(type)) {
                list.add(0, m);
            }
        }
        return list;
    }

    /** Level "1".."6" by all the user has earned: 10, 50, 200, 500, 1000 yuan. */
    public static String level(User u) {
        long[] steps = {1000, 5000, 20000, 50000, 100000};
        int level = 1;
        for (long s : steps) {
            level += income(u) >= s ? 1 : 0;
        }
        return String.valueOf(level);
    }

    /** All the user has earned (credits only), in fen. */
    static long income(User u) {
        long sum = 0;
        for (User.Entry e : u.ledger) {
            sum += Math.max(e.fen, 0);
        }
        return sum;
    }

    /** Fen as yuan, "12.30". */
    static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, Math.abs(fen % 100));
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static String flag(boolean yes) {
        return yes ? "1" : "0";
    }

    static String name(User u) {
        return u.nickname.isEmpty() ? "用户" + u.uid : u.nickname;
    }

    /** A page number from 1; "" and "0" are 1. */
    static int page(String p) {
        return p.matches("\\d{1,6}") && Integer.parseInt(p) > 1 ? Integer.parseInt(p) : 1;
    }

    /** A picture of this server (served with the other images under /img/). */
    String img(String name) {
        return "http://" + store.host() + "/img/" + name;
    }

    static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }

    /** 18 characters, the last a check digit (ISO 7064 mod 11-2, X for 10). */
    static boolean isIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
