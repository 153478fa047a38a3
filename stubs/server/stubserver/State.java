// Stand-in server state (see StubServer): what the app's backend would keep, in memory, in plain
// classes. Field names are the JSON keys Gson writes; server-only fields are transient. ShellState,
// FeedState and ChatState hold what the shell, feed and chat screens' endpoints keep of their own.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {
    private long ids = 1000;
    public final List<User> users = new ArrayList<>();
    final Map<String, User> byToken = new HashMap<>();
    public final Map<String, Group> groups = new HashMap<>();
    public final List<Msg> msgs = new ArrayList<>();
    /** oid to the oids of its friends (both ways). */
    public final Map<String, Set<String>> friends = new HashMap<>();
    public final List<Invite> invites = new ArrayList<>();
    /** oid to the mobile numbers its phone book sent (ContactRoutes). */
    public final Map<String, Set<String>> phoneBooks = new HashMap<>();
    /** oid to the gnos it hid from its groups list (ContactRoutes). */
    public final Map<String, List<String>> hiddenGnos = new HashMap<>();
    /** live-room search keyword to the number of searches (ContactRoutes: hot keys). */
    public final Map<String, Integer> searchCounts = new HashMap<>();
    public final List<Goods> goods = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    /** the message-type buttons of the group composer: tp (message type), nm, ost ("H" hidden) */
    public final List<Map<String, String>> msgBtns = new ArrayList<>();
    /** the business buttons of the group composer: nm and the url of the page they open */
    public final List<Map<String, String>> bizBtns = new ArrayList<>();
    /** orders by order code (oc) */
    public final Map<String, Order> orders = new HashMap<>();
    /** OSS objects by "bucket/key". */
    public final Map<String, OssObject> files = new HashMap<>();
    final Set<String> stsTokens = new HashSet<>();
    final Map<String, Map<Integer, byte[]>> uploads = new HashMap<>();
    /** What the shell screens' endpoints keep: profiles, orders, ads, versions, codes (ShellState). */
    public final ShellState shell = new ShellState();
    /** What the feed screens' endpoints keep: share logs and reports (FeedState). */
    public final FeedState feed = new FeedState();
    /** What the chat parts' endpoints keep: room tips and fees, points, clicks (ChatState). */
    public final ChatState chat = new ChatState();

    public synchronized String nextId() {
        return String.valueOf(++ids);
    }

    /** A new user with a fresh token, as after a login. */
    public User addUser(String nm) {
        User u = new User();
        u.oid = nextId();
        u.nm = nm;
        u.push_id = "p" + u.oid;
        u.token_type = "bearer";
        u.token = UUID.randomUUID().toString();
        users.add(u);
        byToken.put(u.token, u);
        return u;
    }

    public User user(String oid) {
        for (User u : users) {
            if (u.oid.equals(oid)) {
                return u;
            }
        }
        return null;
    }

    public Group addGroup(User owner, String nm, String tp) {
        Group g = new Group();
        g.gno = nextId();
        g.nm = nm;
        g.tp = tp;
        g.oid = owner.oid;
        g.lt = System.currentTimeMillis();
        g.members.add(owner.oid);
        groups.put(g.gno, g);
        return g;
    }

    public void befriend(String a, String b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    public Set<String> friendsOf(String oid) {
        Set<String> s = friends.get(oid);
        if (s == null) {
            s = new HashSet<>();
            friends.put(oid, s);
        }
        return s;
    }

    public static class User {
        public String oid;
        public String nm;
        public String img;
        public String mp;
        public String token_type;
        public String push_id;
        public transient String token;
    }

    public static class Group {
        public String gno;
        public String nm;
        public String ico;
        public String tp;
        public String oid;
        public long lt;
        /** the area a live room is in (what the live-room search matches besides the name). */
        public transient String area;
        public transient List<String> members = new ArrayList<>();
        public transient List<String> admins = new ArrayList<>();
        /** members who paid to enter a paid group */
        public transient Set<String> payers = new HashSet<>();
        /** shakes of the football game so far */
        public transient int shakes;
    }

    public static class Msg {
        public String gmid;
        public String gno;
        public String oid;
        public String nm;
        public String tp;
        public String msg;
        public long lts;
        /** the list of a live room the message is in ("sq" or "di"); null: by its type */
        public transient String msgType;
    }

    public static class Order {
        public String oc;
        public String gno;
        public double amount;
        public transient String oid;
        public transient boolean paid;
    }

    public static class Invite {
        public String rid;
        public String oid;
        public transient String toOid;
        public String msg;
        public long lts;
        /** "Y" accepted; null while pending. */
        public transient String st;
    }

    public static class Goods {
        public String prodId;
        public String gno;
        public String nm;
        public String img;
        /** the goods' types (map names) and tags, as a room's goods list shows them */
        public transient List<String> maps = new ArrayList<>();
        public transient List<String> tags = new ArrayList<>();
    }

    public static class Post {
        public String mid;
        public String oid;
        public String con;
        public long lts;
        /** the group the post was shared from, its message type and body (e.g. TripShare JSON for "10") */
        public String gno;
        public String tp;
        public String msg;
        /** who liked it */
        public transient Set<String> likers = new HashSet<>();
    }

    public static class Comment {
        public String cid;
        public String mid;
        public String oid;
        public String txt;
        public long lts;
        /** the user a reply answers, null for a comment on the post */
        public String oidRel;
    }

    public static class OssObject {
        public byte[] bytes;
        public String etag;
        public long modified;
    }
}
