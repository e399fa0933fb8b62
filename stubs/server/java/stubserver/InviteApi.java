// Part of the stand-in for the app's server (stubs/server): masters and disciples (a disciple is a user
// registered with the master's uid as pid): the invite page, the disciple list, the invitation
// activity's red packets, the share style, invitation shares and the total income. A master gets 20%
// of each reward paid through reward() to a disciple ("邀请好友可获得好友收益20%").
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class InviteApi {
    static final int TRIBUTE_PERCENT = 20;
    /** The invitation activity: a red packet opens at each number of disciples. */
    private static final int[] AWARD_DISCIPLES = {1, 3, 5};
    private static final long[] AWARD_FEN = {100, 200, 500};

    private final Store store;

    public InviteApi(Store store) {
        this.store = store;
    }

    /** SHARE_SHOUTU: the invite page, the masters' ranking and the invitation activity. */
    @Route("Invite/share_shoutu")
    public Reply share_shoutu(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        List<User> masters = new ArrayList<User>();
        for (User m : store.users()) {
            if (!disciples(store, m).isEmpty()) {
                masters.add(m);
            }
        }
        Collections.sort(masters, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return disciples(store, b).size() - disciples(store, a).size();
            }
        });
        JSONArray rank = new JSONArray();
        for (User m : masters.subList(0, Math.min(10, masters.size()))) {
            rank.put(Json.obj("name", UserApi.name(m), "num", String.valueOf(disciples(store, m).size())));
        }
        int count = disciples(store, u).size();
        JSONArray opened = new JSONArray();
        for (int need : AWARD_DISCIPLES) {
            opened.put(count >= need ? 1 : 0);
        }
        long pending = awarded(count) - u.inviteAwardPaid;
        return Reply.ok(Json.obj(
                "top_img", "/img/invite_top.png",
                "top_url", "http://" + store.host() + "/extend/xuetang/benefit.html",
                "sms_info", "我在用一个看文章就能赚零花钱的App，每天都能提现，快来和我一起赚钱吧！",
                "top_rank", rank,
                "award_price", pending > 0 ? UserApi.yuan(pending) : "0",
                "award_type", "0",
                "award_price_type", opened));
    }

    /** USER_APPSUBS: the disciples, what each brought and how many disciples each has. */
    @Route("Invite/appsubs")
    public Reply appsubs(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        JSONArray subs = new JSONArray();
        for (User d : disciples(store, u)) {
            subs.put(Json.obj("headimgurl", d.headimgurl, "nickname", UserApi.name(d),
                    "last_login_time", d.lastLogin == 0 ? "" : UserApi.time(d.lastLogin),
                    "p", String.valueOf(d.tribute), "ts", String.valueOf(disciples(store, d).size())));
        }
        return Reply.ok(Json.obj("subs", subs));
    }

    /** GET_WITHDRAW: the opened, unpaid red packets of the invitation activity into the balance. */
    @Route("Invite/get_withdraw")
    public Reply get_withdraw(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        long pending = awarded(disciples(store, u).size()) - u.inviteAwardPaid;
        if (pending <= 0) {
            return Reply.fail("暂无可领取的收徒奖励");
        }
        u.inviteAwardPaid += pending;
        u.credit("收徒活动奖励", pending);
        return Reply.ok(Json.obj("price", UserApi.yuan(pending)));
    }

    /**
     * GET_SHARE_WAY: type 1 WeChat friend gets the official card ("0"), 2 Moments a poster ("1"), 3 QQ
     * a link ("2"), 4-6 the daily/show-off posters of the same number.
     */
    @Route("Invite/share_way")
    public Reply share_way(Request q) throws Exception {
        String type = q.param("type");
        String model = "1".equals(type) ? "0" : "2".equals(type) ? "1" : type.matches("[456]") ? type : "2";
        return Reply.ok(Json.obj("title", "看文章也能赚零花钱，快来和我一起吧", "share_model", model));
    }

    /** COUNT_SHARE_INVITE */
    @Route("Invite/count_share")
    public Reply count_share(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        u.inviteShares++;
        return Reply.ok(Json.obj("count", String.valueOf(u.inviteShares)));
    }

    /** GET_TASK_INCOME: all the user has earned, in yuan. */
    @Route("Invite/income")
    public Reply income(Request q) throws Exception {
        User u = store.user(q);
        if (u == null) {
            return Reply.fail("请先登录");
        }
        return Reply.ok(Json.obj("income", UserApi.yuan(UserApi.income(u))));
    }

    /** Credits a reward and the master's share of it. */
    static void reward(Store store, User u, String name, long fen) {
        u.credit(name, fen);
        User master = store.userByUid(u.pid);
        long share = fen * TRIBUTE_PERCENT / 100;
        if (master != null && master != u && share > 0) {
            master.credit("徒弟贡献", share);
            u.tribute += share;
        }
    }

    /** The users registered with u's uid as pid. */
    static List<User> disciples(Store store, User u) {
        List<User> list = new ArrayList<User>();
        for (User d : store.users()) {
            if (d != u && d.pid.equals(u.uid)) {
                list.add(d);
            }
        }
        return list;
    }

    static long awarded(int disciples) {
        long sum = 0;
        for (int i = 0; i < AWARD_DISCIPLES.length; i++) {
            sum += disciples >= AWARD_DISCIPLES[i] ? AWARD_FEN[i] : 0;
        }
        return sum;
    }
}
