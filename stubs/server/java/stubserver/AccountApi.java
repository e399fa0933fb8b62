// Part of the stand-in for the app's server (stubs/server): accounts: the phone check, SMS codes,
// register / log in / WeChat log in (RegDevice), password reset and binding a phone to a WeChat user.
package stubserver;

import org.json.JSONObject;

public class AccountApi {
    private final Store store;

    public AccountApi(Store store) {
        this.store = store;
    }

    /** status "0" no account (register), "1" log in with password, "2" log in with a code only. */
    @Route("Base/ismobilereg")
    public Reply ismobilereg(Request q) throws Exception {
        String mobile = q.param("mobile");
        if (!isMobile(mobile)) {
            return Reply.fail("请输入正确手机号码");
        }
        User u = store.userByMobile(mobile);
        if (!"pwd".equals(q.param("type"))) {
            // the old screens ask whether the number is free: "1" free, "0" another account's, "2" this one's
            User me = store.user(q);
            if (u == null) {
                return Reply.ok(Json.obj("status", "1", "info", ""));
            }
            if (u == me) {
                return Reply.ok(Json.obj("status", "2", "info", "该手机号已绑定当前账户"));
            }
            return Reply.ok(Json.obj("status", "0", "info", "该手机号码已注册", "uid", u.uid,
                    "money", UserApi.yuan(u.balance()), "wx_money", me == null ? "0" : UserApi.yuan(me.balance())));
        }
        if (u == null) {
            return Reply.ok(Json.obj("status", "0", "code", "reg", "first_login", "0"));
        }
        return Reply.ok(Json.obj("status", u.pwd.isEmpty() ? "2" : "1", "code", "login"));
    }

    /** Sends (prints) a code; a failure's body is an object {status, info}. */
    @Route("Base/getsafecode")
    public Reply getsafecode(Request q) throws Exception {
        String mobile = q.param("mobile");
        String type = q.param("type");
        if (!isMobile(mobile)) {
            return Reply.fail(Json.obj("status", "0", "info", "请输入正确手机号码"));
        }
        if ("upassword".equals(type) && store.userByMobile(mobile) == null) {
            return Reply.fail(Json.obj("status", "unuser", "info", "该账号不存在"));
        }
        store.sendCode(mobile, type);
        return Reply.ok(Json.obj("info", "验证码已发送"));
    }

    /** VERIFY: checks the code and marks the mobile verified for the next step. */
    @Route("Base/verify")
    public Reply verify(Request q) throws Exception {
        // SetLoginPwd names the number "phone"
        if (!store.checkCode(q.has("mobile") ? q.param("mobile") : q.param("phone"), q.param("safecode"))) {
            return Reply.fail("验证码错误");
        }
        return Reply.ok("验证成功");
    }

    /** NEW_VERIFY: sets a new login password after a code check. */
    @Route("Base/new_verify")
    public Reply new_verify(Request q) throws Exception {
        User u = store.userByMobile(q.param("mobile"));
        if (u == null) {
            return Reply.fail("该账号不存在");
        }
        if (q.param("pwd").isEmpty()) {
            return Reply.fail("请输入新密码");
        }
        if (!store.checkCode(u.mobile, q.param("safecode"))) {
            return Reply.fail("验证码错误");
        }
        store.takeVerified(u.mobile);
        u.pwd = q.param("pwd");
        return Reply.ok("密码修改成功");
    }

    /** FORGETPWD (old screens): a new login password after VERIFY, or with the code (safecode). */
    @Route("Base/forgetpwd")
    public Reply forgetpwd(Request q) throws Exception {
        User u = store.userByMobile(q.param("mobile"));
        String pwd = q.param("pwd");
        if (u == null) {
            return Reply.fail("该账号不存在");
        }
        if (pwd.length() < 6 || q.has("cpwd") && !pwd.equals(q.param("cpwd"))) {
            return Reply.fail(pwd.length() < 6 ? "密码不能低于6位数" : "两次密码不一致");
        }
        store.checkCode(u.mobile, q.param("safecode"));
        if (!store.takeVerified(u.mobile)) {
            return Reply.fail("验证码错误");
        }
        u.pwd = pwd;
        return Reply.ok("密码修改成功");
    }

    /** Register (type reg), log in (type "" or fpwd), or log in with the WeChat profile. */
    @Route("RegDevice/index")
    public Reply regdevice(Request q) throws Exception {
        String mobile = q.param("mobile");
        if (mobile.isEmpty() && !(q.param("unionid").isEmpty() && q.param("openid").isEmpty())) {
            return weixinLogin(q);
        }
        if (!isMobile(mobile)) {
            return Reply.fail("请输入正确手机号码");
        }
        User u = store.userByMobile(mobile);
        String message = "登录成功";
        if ("reg".equals(q.param("type"))) {
            if (u != null) {
                return Reply.fail("该手机号已注册，请直接登录");
            }
            // the screens check the code (VERIFY) before they register; the old phone screen sends none
            store.takeVerified(mobile);
            u = store.newUser();
            u.mobile = mobile;
            u.pwd = q.param("pwd");
            u.nickname = mobile.substring(0, 3) + "****" + mobile.substring(7);
            u.pid = q.param("pid");
            u.channel = q.param("channel");
            message = "注册成功";
        } else if (u == null) {
            return Reply.fail("该账号不存在，请先注册");
        } else if (u.pwd.isEmpty() ? !store.takeVerified(mobile) : !u.pwd.equals(q.param("pwd"))) {
            return Reply.fail("登录密码错误");
        } else if (u.pwd.isEmpty()) {
            // an account without a password logs in after a code check and takes the password the app
            // sent ("123456"), which the app sends again on its next start
            u.pwd = q.param("pwd");
        }
        return loggedIn(u, q, message);
    }

    private Reply weixinLogin(Request q) throws Exception {
        User u = store.userByWeixin(q.param("unionid"), q.param("openid"));
        String message = "登录成功";
        if (u == null) {
            u = store.newUser();
            u.pid = q.param("pid");
            u.channel = q.param("channel");
            message = "注册成功";
        }
        setWeixin(u, q);
        return loggedIn(u, q, message);
    }

    /** WXBDMOBILE: the WeChat user (of this device, or of the profile sent) gets a phone and password. */
    @Route("Base/wxbdmobile")
    public Reply wxbdmobile(Request q) throws Exception {
        User u = store.userByWeixin(q.param("unionid"), q.param("openid"));
        if (u == null) {
            u = store.user(q);
        }
        if (u == null || !u.hasWeixin()) {
            return Reply.fail("请先使用微信登录");
        }
        String mobile = q.param("mobile");
        if (!isMobile(mobile)) {
            return Reply.fail("请输入正确手机号码");
        }
        if (q.param("pwd").isEmpty()) {
            return Reply.fail("请输入密码");
        }
        User owner = store.userByMobile(mobile);
        if (owner != null && owner != u) {
            return Reply.fail("该手机号已注册，请使用手机号登录");
        }
        if (!store.checkCode(mobile, q.param("safecode"))) {
            return Reply.fail("验证码错误");
        }
        store.takeVerified(mobile);
        u.mobile = mobile;
        u.pwd = q.param("pwd");
        return Reply.ok("绑定成功");
    }

    /** The login reply: its fields directly in "data", and the device_id cookie. */
    private Reply loggedIn(User u, Request q, String message) throws Exception {
        String deviceId = store.login(u, q.param("device_id"));
        JSONObject data = Json.obj(
                "body", message,
                "nickname", u.nickname,
                "uid", u.uid,
                "device_id", deviceId,
                "my_customer_service_qq", store.supportQq(),
                "schools_cdn", store.host() + "/school",
                "domain", store.host(),
                "domain_type", "0",
                "domain_cdn", store.host(),
                "app_first_time", u.logins == 1 ? "1" : "0",
                // the new-user red packet waits for a WeChat binding
                "is_bonus", !u.bonusPaid && !u.hasWeixin() ? "1" : "0",
                "app_bounus_switch", "1");
        if (u.mobile.isEmpty()) {
            data.put("code", "wxbdmobile");
        }
        return Reply.data(data).header("Set-Cookie", AppServer.COOKIE + "=" + deviceId + "; path=/");
    }

    private static void setWeixin(User u, Request q) {
        u.openid = q.param("openid");
        u.unionid = q.param("unionid");
        u.nickname = q.param("nickname");
        u.sex = q.param("sex");
        u.province = q.param("province");
        u.city = q.param("city");
        u.country = q.param("country");
        u.headimgurl = q.param("headimgurl");
    }

    private static boolean isMobile(String mobile) {
        return mobile.matches("1\\d{10}");
    }
}
