// Part of the stand-in for the app's server (stubs/server): one account, phone and/or WeChat, with
// its coins/balance ledger (amounts in fen, 1/100 yuan).
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class User {
    public final String uid;
    public String mobile = "";
    /** Login password as the app sends it (plain text); "" for an account without one. */
    public String pwd = "";
    public String nickname = "";
    public String headimgurl = "";
    public String openid = "";
    public String unionid = "";
    public String sex = "";
    public String province = "";
    public String city = "";
    public String country = "";
    /** Sent at registration: the promoter/inviter id and the channel. */
    public String pid = "";
    public String channel = "";
    public int logins;
    /** The new-user red packet has been paid. */
    public boolean bonusPaid;
    public final List<Entry> ledger = new ArrayList<Entry>();

    // ---- kept by UserApi, TaskApi, InviteApi and WithdrawApi
    public long lastLogin;
    public String birthday = "";
    /** A job id of UserApi's list (User/joblist), "" for none. */
    public String occupation = "";
    /** The phone was checked with a code on this account (User/bindmobile). */
    public boolean mobileChecked;
    public String realName = "";
    public String idCard = "";
    public String withdrawPwd = "";
    /** Days (TaskApi.day) with a sign-in, with a share. */
    public final Set<Long> signDays = new HashSet<Long>();
    public final Set<Long> shareDays = new HashSet<Long>();
    /** Rewards taken: key to the time taken. */
    public final Map<String, Long> claims = new HashMap<String, Long>();
    public int inviteShares;
    /** Fen paid to the master out of this user's rewards. */
    public long tribute;
    /** Fen of the invitation activity paid out. */
    public long inviteAwardPaid;
    public final List<WithdrawApi.Record> withdrawals = new ArrayList<WithdrawApi.Record>();
    public final List<UserApi.Message> messages = new ArrayList<UserApi.Message>();
    public final List<UserApi.Feedback> feedback = new ArrayList<UserApi.Feedback>();

    public User(String uid) {
        this.uid = uid;
    }

    public boolean hasWeixin() {
        return !unionid.isEmpty() || !openid.isEmpty();
    }

    public void credit(String name, long fen) {
        ledger.add(new Entry(System.currentTimeMillis(), name, fen));
    }

    /** The balance in fen: the sum of the ledger. */
    public long balance() {
        long sum = 0;
        for (Entry e : ledger) {
            sum += e.fen;
        }
        return sum;
    }

    /** One ledger line: a credit (positive) or a debit (negative). */
    public static class Entry {
        public final long time;
        public final String name;
        public final long fen;

        public Entry(long time, String name, long fen) {
            this.time = time;
            this.name = name;
            this.fen = fen;
        }
    }
}
