// Part of the stand-in for the app's server (stubs/server): the state shared by the handlers, in
// memory: settings, users, the devices (session device_ids) that logins hand out, SMS codes, and the
// articles and categories of data/stubserver/articles.json.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
    private String host = "127.0.0.1:8090";
    /** The newest app version; an app that sends this version or a later one gets no update. */
    private String latestVersion = System.getProperty("stubserver.latestVersion", "1.0");
    /** The oldest app version still allowed; an older app must update (forced update). */
    private String oldestVersion = System.getProperty("stubserver.oldestVersion", "1.0");
    /** The support's QQ number and the key of the official QQ group (getdomain's qq and qq_group). */
    private final String supportQq = System.getProperty("stubserver.qq", "100000000");
    private final String qqGroupKey = System.getProperty("stubserver.qqGroup", "0000000000000000000000000000000a");
    /** getdomain's switches: "1" = sign in only after sharing an article that day; "1" = banner ads on. */
    private String signinShareSwitch = System.getProperty("stubserver.signinShareSwitch", "0");
    private String adsSwitch = System.getProperty("stubserver.adsSwitch", "0");

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> devices = new HashMap<String, String>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Set<String> verified = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 10001;

    private final JSONObject articleData;
    private final List<JSONObject> articles = new ArrayList<JSONObject>();

    public Store() {
        try {
            InputStream in = Store.class.getResourceAsStream("articles.json");
            articleData = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            JSONArray list = articleData.getJSONArray("articles");
            for (int i = 0; i < list.length(); i++) {
                articles.add(list.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stubserver/articles.json", e);
        }
    }

    // ---- settings

    /** host:port this server serves on (no scheme). */
    public String host() {
        return host;
    }

    void setHost(String host) {
        this.host = host;
    }

    public String latestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String version) {
        latestVersion = version;
    }

    public String oldestVersion() {
        return oldestVersion;
    }

    public void setOldestVersion(String version) {
        oldestVersion = version;
    }

    public String supportQq() {
        return supportQq;
    }

    public String qqGroupKey() {
        return qqGroupKey;
    }

    public String signinShareSwitch() {
        return signinShareSwitch;
    }

    public void setSigninShareSwitch(String on) {
        signinShareSwitch = on;
    }

    public String adsSwitch() {
        return adsSwitch;
    }

    public void setAdsSwitch(String on) {
        adsSwitch = on;
    }

    // ---- users and devices

    public User newUser() {
        User u = new User(String.valueOf(nextUid++));
        users.put(u.uid, u);
        return u;
    }

    public User userByUid(String uid) {
        return users.get(uid);
    }

    public Collection<User> users() {
        return users.values();
    }

    /** Drops a user; its devices now belong to kept (after a merge) or to nobody (kept null). */
    public void removeUser(User gone, User kept) {
        users.remove(gone.uid);
        for (Iterator<Map.Entry<String, String>> i = devices.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, String> d = i.next();
            if (d.getValue().equals(gone.uid)) {
                if (kept == null) {
                    i.remove();
                } else {
                    d.setValue(kept.uid);
                }
            }
        }
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The WeChat account: by unionid, else by openid. */
    public User userByWeixin(String unionid, String openid) {
        for (User u : users.values()) {
            if (!unionid.isEmpty() && unionid.equals(u.unionid)) {
                return u;
            }
        }
        for (User u : users.values()) {
            if (!openid.isEmpty() && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    /** The user a session device_id belongs to, or null. */
    public User userByDevice(String deviceId) {
        String uid = devices.get(deviceId);
        return uid == null ? null : users.get(uid);
    }

    /** The user of a request (its device_id field or cookie), or null. */
    public User user(Request request) {
        return userByDevice(request.deviceId());
    }

    /**
     * Logs the user in on the device that sent deviceId: a device_id already handed out to this user
     * is kept, any other (the app's own device string, another user's id) gets a new one.
     */
    public String login(User u, String deviceId) {
        u.logins++;
        u.lastLogin = System.currentTimeMillis();
        if (u.uid.equals(devices.get(deviceId))) {
            return deviceId;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        devices.put(id, u.uid);
        return id;
    }

    // ---- SMS codes: no gateway can be had, so each code "sent" is printed and kept

    public String sendCode(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code + " (" + type + ")");
        return code;
    }

    /** The last code sent to the mobile and not used yet, or null. */
    public String code(String mobile) {
        return codes.get(mobile);
    }

    /** Checks the code; a right one is used up and marks the mobile as verified. */
    public boolean checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        verified.add(mobile);
        return true;
    }

    /** Whether the mobile passed a code check since it was last asked; asking clears it. */
    public boolean takeVerified(String mobile) {
        return verified.remove(mobile);
    }

    // ---- articles and categories

    public String categoryVersion() {
        return articleData.optString("category_version");
    }

    /** Share channels the app offers ("1,2,..."). */
    public String articleType() {
        return articleData.optString("article_type");
    }

    /** [{id, title}] */
    public JSONArray categories() throws JSONException {
        return articleData.getJSONArray("categories");
    }

    /** Every article as in the data file (id, doc_id, cate, title, ...; image paths start with "/"). */
    public List<JSONObject> articles() {
        return articles;
    }

    /** The whole data file (also notices, ...). */
    public JSONObject data() {
        return articleData;
    }

    public JSONObject article(String id) {
        for (JSONObject a : articles) {
            if (a.optString("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
