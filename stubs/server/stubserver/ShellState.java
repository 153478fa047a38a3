// Stand-in server state of the shell screens' endpoints (see StubServer, State.shell): the parts of a
// user's profile the "mine" screens show and edit, orders, start-up ads, the newest app version, and
// the codes handed out by SMS and by the WeChat sign-in.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShellState {
    /** oid to the profile fields beyond State.User. */
    public final Map<String, Profile> profiles = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Ad> ads = new ArrayList<>();
    /** The newest version of the app (null: none published); its installer is the OSS object
     * yx-img/apk/<ver>.apk. */
    public Version version;
    /** WeChat sign-in codes to the WeChat account (openid) they were issued for. */
    public final Map<String, String> wxCodes = new HashMap<>();
    /** WeChat account (openid) to oid. */
    public final Map<String, String> wxUsers = new HashMap<>();
    /** The last SMS code sent, by phone number. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Groups a guest sees. */
    public final List<String> touristGnos = new ArrayList<>();
    /** Groups a new account is to join, and the room it opens after its login (null: none). */
    public final List<String> newUserGnos = new ArrayList<>();
    public String defaultGno;
    /** Accounts made by a WeChat sign-in. */
    public final java.util.Set<String> newUsers = new java.util.HashSet<>();
    /** Top-ups asked for, as "oid:amount". */
    public final List<String> charges = new ArrayList<>();
    /** each report of viewing time: "oid/gno/day/seconds" */
    public final List<String> viewings = new ArrayList<>();
    /** Users whose app went to the background (PushLimitService): their pushes are limited. */
    public final java.util.Set<String> pushLimited = new java.util.HashSet<>();
    /** The action logs LogActionSyncService sent, each row as it arrived. */
    public final List<com.google.gson.JsonObject> actionLogs = new ArrayList<>();
    /** gno to the send buttons that group has of its own (MsgBtnStatePublicBizService). */
    public final Map<String, List<Map<String, String>>> groupBtns = new HashMap<>();
    /** The expression catalog: each entry a set of emos with its picture ("img", "emos"). */
    public final List<com.google.gson.JsonObject> expressions = new ArrayList<>();

    public Profile profile(String oid) {
        Profile p = profiles.get(oid);
        if (p == null) {
            p = new Profile();
            profiles.put(oid, p);
        }
        return p;
    }

    public static class Profile {
        public String bkImg;
        public String tips;
        public String wxIntro;
        public String wxImg1;
        public String wxImg2;
        public String nhWebUrl;
        public String ambId;
        /** MD5 of the payment password. */
        public String payPwd;
        /** Set once the bound phone answered a code for a forgotten password. */
        public boolean payPwdReset;
        /** When the user last read the replies to their posts. */
        public long readRepliesLts;
        public double lng, lat;
        public String city, prov, state, street;
        /** the names of the labels the user was given */
        public final List<String> labels = new ArrayList<>();
    }

    public static class Order {
        public String oid;
        /** "PAY" waiting for payment, "REC" waiting to be fulfilled, "DONE". */
        public String st;
    }

    public static class Ad {
        public String img;
        public String click;
        public String url;
        public String locate;
    }

    public static class Version {
        public int code;
        public String ver;
        public String desc;
    }
}
