// Part of the stand-in for the app's server (stubs/server): the pages under schools_cdn
// (SCHOOL_HTML = http://<host>/school/): the user agreement shown from the login screen.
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
}
