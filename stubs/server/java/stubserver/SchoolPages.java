// Part of the stand-in for the app's server (stubs/server): the pages under schools_cdn
// (SCHOOL_HTML = http://<host>/school/): the user agreement shown from the login screen, the school's
// index, "如何收徒" and "分享受限".
package stubserver;

public class SchoolPages {
    /** AGREEMENT_HTML */
    @Page("/school/agreement.html")
    public Reply agreement(Request q) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body>"
                + "<h3>用户协议</h3>"
                + "<p>1. 用户使用手机号或微信登录本应用，须妥善保管自己的密码。</p>"
                + "<p>2. 阅读、分享文章与完成任务所得金币按规则计入账户，可按提现规则提现。</p>"
                + "<p>3. 以作弊手段获取的收益将被取消。</p>"
                + "</body></html>");
    }

    /** SCHOOL_HTML itself: the school's index. */
    @Page("/school/")
    public Reply index(Request q) {
        return Reply.html(Pages.page("学堂", "<h3>学堂</h3>"
                + "<p><a href=\"/school/instructions.html\">如何收徒</a></p>"
                + "<p><a href=\"/school/share_limited.html\">分享受限怎么办</a></p>"
                + "<p><a href=\"/school/agreement.html\">用户协议</a></p>"));
    }

    /** INSTRUCTIONS_HTML */
    @Page("/school/instructions.html")
    public Reply instructions(Request q) {
        return Reply.html(Pages.page("如何收徒", "<h3>如何收徒</h3>"
                + "<p>1. 点击“立即收徒”，选择微信好友、朋友圈或QQ分享邀请。</p>"
                + "<p>2. 好友打开邀请链接下载注册，即成为你的徒弟。</p>"
                + "<p>3. 在“我的徒弟”中查看徒弟为你带来的金币。</p>"));
    }

    /** SHARE_LIMITED_HTML */
    @Page("/school/share_limited.html")
    public Reply shareLimited(Request q) {
        return Reply.html(Pages.page("分享受限", "<h3>分享受限</h3>"
                + "<p>同一篇文章短时间内分享过多会被微信限制。</p>"
                + "<p>请换一篇文章分享，或稍后再试；每篇文章每天首次分享可得金币。</p>"));
    }
}
