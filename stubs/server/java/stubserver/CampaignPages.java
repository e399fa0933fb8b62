// Part of the stand-in for the app's server (stubs/server): the campaign page of the task tab's web
// banner, shown in AgreementWebviewtActivity's Banner mode (P7): the user's disciples, balance and
// real-name state, with buttons that call the screen's JavaScript hooks (wst, tixian, shiming,
// btnClick, wode, sfs). Opened outside the app (a shared link, without isapp=1) it invites the reader.
package stubserver;

public class CampaignPages {
    static final String PATH = "/h5/activity.html";
    static final String TITLE = "邀好友 赚现金";

    private final Store store;

    public CampaignPages(Store store) {
        this.store = store;
    }

    /** PATH?id=1, to which the app adds &uid=…&isapp=1. */
    @Page(PATH)
    public Reply activity(Request q) {
        User u = store.userByUid(q.param("uid"));
        if (!"1".equals(q.param("isapp"))) {
            String who = u == null ? "好友" : "好友 " + Pages.esc(Pages.name(u));
            return Reply.html(Pages.page(TITLE, "<h3>" + who + " 邀请你一起读文章赚零花钱</h3>"
                    + "<p>下载应用，注册时填写邀请人ID：" + Pages.esc(q.param("uid")) + "</p>"));
        }
        if (u == null) {
            return Reply.html(Pages.page(TITLE, "<p>请先登录</p>"));
        }
        String balance = Pages.yuan(u.balance());
        return Reply.html(Pages.page(TITLE, "<h3>" + TITLE + "</h3>"
                + "<p>已收徒弟 " + InviteApi.disciples(store, u).size() + " 人，好友收益的20%永久归你</p>"
                + button("wst.startFunction()", "去收徒")
                + "<p>账户余额：" + balance + "元</p>"
                + button("tixian.TXFunction('" + balance + "')", "去提现")
                + (u.realName.isEmpty() ? button("shiming.SMFunction()", "实名认证") : "<p>已实名认证</p>")
                + button("btnClick.openSchool()", "做任务赚金币")
                + button("wode.WDFunction()", "我的账户")
                + button("sfs.UrlFunction('http://" + store.host() + "/extend/xuetang/benefit.html')", "收徒攻略")));
    }

    private static String button(String js, String label) {
        return "<p><button onclick=\"" + js + "\">" + label + "</button></p>";
    }
}
