// Part of the stand-in for the app's server (stubs/server): the plain H5 pages the app shows in its
// WebViews (income ranking, invitation records, new-user red packet, sign-in records, invitation
// landing page, the two xuetang guides), placeholder images, and the small HTML helpers of the pages.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Pages {
    private final Store store;

    public Pages(Store store) {
        this.store = store;
    }

    /** P4 CHARTS_HTML + device_id: the users ranked by their income of the last 30 days. */
    @Page("/h5/charts.html")
    public Reply charts(Request q) {
        final long since = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        List<User> users = new ArrayList<User>(store.users());
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User x, User y) {
                return Long.compare(income(y, since), income(x, since));
            }
        });
        User me = store.user(q);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < users.size() && i < 20; i++) {
            User u = users.get(i);
            rows.append(u == me ? "<li><b>" : "<li>").append(i + 1).append(". ").append(esc(name(u)))
                    .append("  ").append(yuan(income(u, since))).append("元").append(u == me ? "（我）</b></li>" : "</li>");
        }
        return Reply.html(page("近30天收益排行", "<ol style=\"list-style:none;padding:0\">" + rows + "</ol>"
                + (me == null ? "" : "<p>我的近30天收益：" + yuan(income(me, since)) + "元</p>")));
    }

    /** P8 INVITEJILU + device_id: the users who registered with this user as their inviter (pid). */
    @Page("/h5/invite_record.html")
    public Reply inviteRecord(Request q) {
        User me = store.user(q);
        if (me == null) {
            return Reply.html(page("收徒记录", "<p>请先登录</p>"));
        }
        StringBuilder rows = new StringBuilder();
        int n = 0;
        for (User u : store.users()) {
            if (me.uid.equals(u.pid)) {
                n++;
                rows.append("<li>").append(esc(name(u))).append("  ID ").append(u.uid).append("</li>");
            }
        }
        return Reply.html(page("收徒记录", "<p>已收徒弟 " + n + " 人</p>"
                + (n == 0 ? "<p>还没有徒弟，快去邀请好友吧</p>" : "<ul>" + rows + "</ul>")));
    }

    /** P9 RED_PACKAGE_HTML + uid + ".html": the state of the user's new-user red packet. */
    @Page("/h5/red_package/")
    public Reply redPackage(Request q) {
        User u = store.userByUid(name(q.path()));
        if (u == null) {
            return Reply.notFound();
        }
        String state = u.bonusPaid ? "新手红包已放入你的账户" : "绑定微信即可领取新手红包";
        return Reply.html(page("新手红包", "<h3>新手红包</h3><p>" + state + "</p><p>账户余额：" + yuan(u.balance())
                + "元</p>"));
    }

    /** P11 SIGN_HTML + device_id: the user's sign-in rewards (ledger lines named 签到…). */
    @Page("/h5/sign.html")
    public Reply sign(Request q) {
        User u = store.user(q);
        if (u == null) {
            return Reply.html(page("签到记录", "<p>请先登录</p>"));
        }
        StringBuilder rows = new StringBuilder();
        for (int i = u.ledger.size() - 1; i >= 0; i--) {
            User.Entry e = u.ledger.get(i);
            if (e.name.startsWith("签到")) {
                rows.append("<li>").append(time(e.time)).append("  ").append(esc(e.name)).append(" +").append(e.fen)
                        .append("金币</li>");
            }
        }
        return Reply.html(page("签到记录", rows.length() == 0 ? "<p>还没有签到记录</p>" : "<ul>" + rows + "</ul>"));
    }

    /** The invitation link of the posters (GET_TASK_POSTER daily_shoutu_url): names the inviter. */
    @Page("/invite.html")
    public Reply invite(Request q) {
        User from = store.userByUid(q.param("uid"));
        String who = from == null ? "好友" : "好友 " + esc(name(from));
        return Reply.html(page("邀请你一起赚零花钱", "<h3>" + who + " 邀请你一起读文章赚零花钱</h3>"
                + "<p>下载应用，注册时填写邀请人ID：" + esc(q.param("uid")) + "</p>"
                + "<p>阅读、分享文章即可赚取金币，金币可提现。</p>"));
    }

    /** P6 "收徒攻略". */
    @Page("/extend/xuetang/benefit.html")
    public Reply benefit(Request q) {
        return Reply.html(page("收徒攻略", "<h3>收徒攻略</h3>"
                + "<p>1. 在“收徒”页把邀请海报或链接分享给微信好友、朋友圈或QQ。</p>"
                + "<p>2. 好友通过你的邀请注册后成为你的徒弟。</p>"
                + "<p>3. 徒弟阅读、分享文章赚取金币，你可获得额外奖励。</p>"));
    }

    /** P7 "tuwen": the real-name verification guide shown from the withdrawal screen. */
    @Page("/extend/xuetang/idcard.html")
    public Reply idcard(Request q) {
        return Reply.html(page("实名认证说明", "<h3>实名认证说明</h3>"
                + "<p>为保障资金安全，提现前需完成实名认证。</p>"
                + "<p>请填写与微信钱包一致的真实姓名和身份证号码，认证信息仅用于提现审核。</p>"));
    }

    /** Placeholder images for every /img/ path: a solid PNG, its colour chosen by the path. */
    @Page("/img/")
    public Reply image(Request q) throws IOException {
        boolean poster = q.path().startsWith("/img/poster/");
        return Reply.bytes("image/png", png(poster ? 540 : 320, poster ? 960 : 200,
                COLOURS[Math.abs(q.path().hashCode()) % COLOURS.length]));
    }

    // ---- helpers shared by the page handlers

    private static final int[] COLOURS = {0x4A90D9, 0xE8743B, 0x19A979, 0xED4A7B, 0x945ECF, 0x13A4B4};

    private static long income(User u, long since) {
        long sum = 0;
        for (User.Entry e : u.ledger) {
            if (e.fen > 0 && e.time >= since) {
                sum += e.fen;
            }
        }
        return sum;
    }

    static String name(User u) {
        return u.nickname.isEmpty() ? "用户" + u.uid : u.nickname;
    }

    /** The last part of a path without its extension: "/article/3.html" → "3". */
    static String name(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.endsWith(".html") ? last.substring(0, last.length() - 5) : last;
    }

    static String yuan(long fen) {
        return String.format("%.2f", fen / 100.0);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small mobile page. */
    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** A w×h PNG of one RGB colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        for (int y = 0; y < h; y++) {
            z.write(row);
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        int n = data.length;
        long c = crc.getValue();
        out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(type.getBytes("US-ASCII"));
        out.write(data);
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }
}
