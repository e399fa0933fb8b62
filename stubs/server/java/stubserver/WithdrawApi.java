// Part of the stand-in for the app's server (stubs/server): withdrawals to WeChat: the prerequisites
// (WeChat, phone, withdrawal password, real name), the amounts (1 yuan once for a new user, then
// 10/20/30/50), one withdrawal a day, the password check before each application, the records, and
// setting/resetting the withdrawal password. Payout happens elsewhere, so records stay "审核中".
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


import org.json.JSONArray;

public class WithdrawApi {
    /** Amounts in fen; the first only once, for a new user. */
    private static final long[] AMOUNTS = {100, 1000, 2000, 3000, 5000};

    private final Store store;
    /** Users whose withdrawal password was just checked (SUBMIPWD), for one application or change. */
    private final Set<String> pwdChecked = new HashSet<String>();

    public WithdrawApi(Store store) {
        this.store = store;
    }

    /** One withdrawal application. */
    public static class Record {
        public final long time = System.currentTimeMillis();
        public final long fen;
        public String status = "审核中";

        Record(long fen) {
            this.fen = fen;
        }
    }

    /** NEW_LIMIT_WITHDRAW: the prerequisites, and the message for the first one missing. */
    @Route("Withdraw/limit")
    public Reply limit(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail(Json.obj("hadbindmobile", "0", "hadbindwx", "0", "txpassword", "0", "smrz", "0",
                    "info", "请先登录"));
        }
        String missing = missing(u);
        return Reply.ok(Json.obj("hadbindmobile", UserApi.flag(!u.mobile.isEmpty()), "hadbindwx", UserApi.flag(u.hasWeixin()),
                "txpassword", UserApi.flag(!u.withdrawPwd.isEmpty()), "smrz", UserApi.flag(!u.realName.isEmpty()),
                "info", missing == null ? "" : missing));
    }

    /** NEW_WITHDRAW: the balance, the amounts offered, and (succeed 0) why not today. */
    @Route("Withdraw/index")
    public Reply index(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail(Json.obj("price", "0.00", "info", "请先登录", "roll_task", new JSONArray(),
                    "allow_withdraw", new JSONArray()));
        }
        JSONArray amounts = new JSONArray();
        for (long fen : AMOUNTS) {
            if (fen != AMOUNTS[0] || oneYuanOpen(u)) {
                amounts.put(Json.obj("price", String.valueOf(fen / 100),
                        "tips", fen == AMOUNTS[0] ? "新用户专享，仅可提现一次" : "提现到微信零钱，1-3个工作日到账", "days_tips", ""));
            }
        }
        String info = withdrewToday(u) ? "今天已经提现过了，请明天再来" : "";
        return Reply.envelope(info.isEmpty() ? 1 : 0, Json.obj("body", Json.obj("price", UserApi.yuan(u.balance()),
                "info", info, "roll_task", recent(), "allow_withdraw", amounts)));
    }

    /** NEW_GET_WITHDRAW: whether withdraw_money (yuan) can be applied for now. */
    @Route("Withdraw/check")
    public Reply check(Request q) throws Exception {
        User u = store.user(q);
        String error = u == null ? "请先登录" : check(u, q.param("withdraw_money"));
        return Reply.envelope(error == null ? 1 : 0, Json.obj("body", Json.obj("info", error == null ? "" : error)));
    }

    /** SUBMIPWD: checks the withdrawal password; a right one allows one application or change. */
    @Route("Withdraw/checkpwd")
    public Reply checkpwd(Request q) throws Exception {
        User u = store.user(q);
        String error = u == null ? "请先登录" : u.withdrawPwd.isEmpty() ? "请先设置提现密码"
                : !u.withdrawPwd.equals(q.param("pwd")) ? "提现密码错误" : null;
        if (error != null) {
            return Reply.fail(Json.obj("info", error));
        }
        pwdChecked.add(u.uid);
        return Reply.ok(Json.obj("info", "密码正确"));
    }

    /** TIJIAOAPPLY: after SUBMIPWD, debits the amount and keeps a record. */
    @Route("Withdraw/apply")
    public Reply apply(Request q) throws Exception {
        User u = store.user(q);
        String error = u == null ? "请先登录" : !pwdChecked.remove(u.uid) ? "请先输入提现密码"
                : !"2".equals(q.param("payment_id")) ? "目前只支持提现到微信" : check(u, q.param("withdraw_money"));
        if (error != null) {
            return Reply.fail(Json.obj("info", error));
        }
        long fen = Long.parseLong(q.param("withdraw_money")) * 100;
        u.credit("微信提现", -fen);
        u.withdrawals.add(new Record(fen));
        String info = "提现" + fen / 100 + "元申请已提交，预计1-3个工作日到账";
        UserApi.notify(u, UserApi.WITHDRAW, info);
        return Reply.ok(Json.obj("info", info));
    }

    /** GETINFO_WITHDRAWALS: the records, newest first, 20 a page from p=1. */
    @Route("Withdraw/records")
    public Reply records(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        JSONArray list = new JSONArray();
        for (int i = u.withdrawals.size() - 1 - (UserApi.page(q.param("p")) - 1) * 20; i >= 0 && list.length() < 20; i--) {
            Record r = u.withdrawals.get(i);
            list.put(Json.obj("time", UserApi.time(r.time), "price", UserApi.yuan(r.fen), "payment_name", r.status,
                    "info", "提现到微信零钱"));
        }
        return Reply.ok(list);
    }

    /** TIXIANPWD: type "set" (first time), "" (after SUBMIPWD) or "reset" (after a code check). */
    @Route("Withdraw/setpwd")
    public Reply setpwd(Request q) throws Exception {
        User u = store.user(q);
        String type = q.param("type");
        String pwd = q.param("pwd");
        if (u == null) {
            return Reply.fail("请先登录");
        }
        if (pwd.isEmpty() || !pwd.equals(q.param("cpwd"))) {
            return Reply.fail("两次密码不一致");
        }
        if ("set".equals(type) ? !u.withdrawPwd.isEmpty()
                : "reset".equals(type) ? !store.takeVerified(u.mobile) : !pwdChecked.remove(u.uid)) {
            return Reply.fail("set".equals(type) ? "您已设置过提现密码" : "reset".equals(type) ? "请先验证手机号" : "请先验证原提现密码");
        }
        u.withdrawPwd = pwd;
        UserApi.notify(u, UserApi.SYSTEM, "set".equals(type) ? "提现密码设置成功" : "提现密码已修改");
        return Reply.ok("set".equals(type) ? "提现密码设置成功" : "提现密码修改成功");
    }

    /** Sends a code to the bound phone for a password reset; safecode is the code, DES-encrypted. */
    @Route("Withdraw/getsafecode")
    public Reply getsafecode(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        if (u.mobile.isEmpty() || !u.mobile.equals(q.param("mobile"))) {
            return Reply.fail(u.mobile.isEmpty() ? "请先绑定手机号" : "手机号与账户绑定的不一致");
        }
        String code = store.sendCode(u.mobile, "txpwd");
        return Reply.ok(Json.obj("safecode", Des.encrypt(code), "info", "验证码已发送"));
    }

    /** WETHERWITHDRAWAL: the old screen's amounts (10/20/30/50, no limit) and whether today is open. */
    @Route("Withdraw/whether")
    public Reply whether(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        JSONArray group = new JSONArray();
        for (int i = 1; i < AMOUNTS.length; i++) {
            group.put(Json.obj("is_show", "1", "limit", "0", "price", String.valueOf(AMOUNTS[i] / 100),
                    "count", String.valueOf(count(u, AMOUNTS[i]))));
        }
        boolean today = withdrewToday(u);
        return Reply.ok(Json.obj("status", today ? "0" : "1", "info", today ? "今天已经提现过了，请明天再来" : "",
                "user_withdrawed_grop", group, "one_yuan_cash", oneYuanOpen(u) ? "1" : "2"));
    }

    /** SHEZHITIXIANPWD: "0" = a withdrawal password is set, "1" = not. */
    @Route("Withdraw/haspwd")
    public Reply haspwd(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail(Json.obj("status", "1"));
        }
        return Reply.ok(Json.obj("status", u.withdrawPwd.isEmpty() ? "1" : "0"));
    }

    /** WEIXINBAGNDINGIF: "1" = the WeChat wallet (a bound WeChat) is there. */
    @Route("Withdraw/wallet")
    public Reply wallet(Request q) throws Exception {
        User u = store.user(q);
        return u == null ? Reply.fail(Json.obj("status", "0"))
                : Reply.ok(Json.obj("status", UserApi.flag(u.hasWeixin())));
    }

    /** TIXIANMIMA: sets the withdrawal password when none is set or the phone was just checked. */
    @Route("Withdraw/pwd")
    public Reply pwd(Request q) throws Exception {
        User u = store.user(q);
        String pwd = q.param("pwd");
        if (u == null || pwd.isEmpty() || !pwd.equals(q.param("cpwd"))
                || !(u.withdrawPwd.isEmpty() || store.takeVerified(u.mobile))) {
            return Reply.fail("修改失败");
        }
        u.withdrawPwd = pwd;
        return Reply.ok("修改成功");
    }

    /** The 1-yuan withdrawal for a new user is still open. */
    public static boolean oneYuanOpen(User u) {
        return count(u, AMOUNTS[0]) == 0;
    }

    /** Why the user cannot withdraw at all, or null. */
    private static String missing(User u) {
        return !u.hasWeixin() ? "提现到微信零钱需要先绑定微信" : u.mobile.isEmpty() ? "为了账户安全，提现需要先绑定手机号"
                : u.withdrawPwd.isEmpty() ? "请先设置提现密码" : u.realName.isEmpty() ? "提现需要先完成实名认证" : null;
    }

    /** Why the amount (whole yuan) cannot be withdrawn now, or null. */
    private static String check(User u, String yuan) {
        String missing = missing(u);
        if (missing != null) {
            return missing;
        }
        long fen = yuan.matches("\\d{1,6}") ? Long.parseLong(yuan) * 100 : -1;
        boolean offered = false;
        for (long a : AMOUNTS) {
            offered |= a == fen && (a != AMOUNTS[0] || oneYuanOpen(u));
        }
        if (!offered) {
            return fen == AMOUNTS[0] ? "1元提现仅限新用户一次" : "请选择提现金额";
        }
        if (withdrewToday(u)) {
            return "今天已经提现过了，请明天再来";
        }
        return u.balance() < fen ? "可提现余额不足" : null;
    }

    private static boolean withdrewToday(User u) {
        for (Record r : u.withdrawals) {
            if (TaskApi.day(r.time) == TaskApi.today()) {
                return true;
            }
        }
        return false;
    }

    private static int count(User u, long fen) {
        int n = 0;
        for (Record r : u.withdrawals) {
            n += r.fen == fen ? 1 : 0;
        }
        return n;
    }

    /** The latest applications of all users, for the marquee. */
    private JSONArray recent() throws Exception {
        List<Object[]> all = new ArrayList<Object[]>();
        for (User u : store.users()) {
            for (Record r : u.withdrawals) {
                all.add(new Object[] {u, r});
            }
        }
        Collections.sort(all, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare(((Record) b[1]).time, ((Record) a[1]).time);
            }
        });
        JSONArray list = new JSONArray();
        for (Object[] r : all.subList(0, Math.min(10, all.size()))) {
            list.put(Json.obj("info", UserApi.name((User) r[0]) + " 申请提现" + ((Record) r[1]).fen / 100 + "元"));
        }
        return list;
    }

}
