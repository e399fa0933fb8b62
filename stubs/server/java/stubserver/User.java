// Part of the stand-in for the app's server (stubs/server): one account, phone and/or WeChat, with
// its coins/balance ledger (amounts in fen, 1/100 yuan).
package stubserver;

import java.util.ArrayList;
import java.util.List;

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
