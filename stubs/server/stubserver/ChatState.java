// Stand-in server state of the chat parts' endpoints (see StubServer, State.chat): what a live room
// shows besides its messages (tips, games, adverts, posters, fee), the users' points, the clicks and
// likes counted, the orders of goods.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatState {
    public final Map<String, Room> rooms = new HashMap<>();
    /** the points on each user's account (oid to points) */
    public final Map<String, Double> coins = new HashMap<>();
    /** the balls of the shake game each user played so far */
    public final Map<String, Integer> balls = new HashMap<>();
    /** adverts clicked: "gno/adId" */
    public final List<String> adClicks = new ArrayList<>();
    /** the WeChat mini program the shares open; null: the app's own */
    public String wxAppKey;

    public Room room(String gno) {
        Room r = rooms.get(gno);
        if (r == null) {
            r = new Room();
            rooms.put(gno, r);
        }
        return r;
    }

    public double coins(String oid) {
        Double c = coins.get(oid);
        return c == null ? 0 : c;
    }

    /** What a live room shows besides its messages (GroupForbidden's fields) and what entry costs. */
    public static class Room {
        public String tips;
        public String creatorOnly = "N";
        public String isShake = "N";
        public String addUserStatus = "Y";
        public String shoppingUrl;
        public List<String> posters = new ArrayList<>();
        public List<Map<String, String>> funcExt = new ArrayList<>();
        public List<Map<String, Object>> ads = new ArrayList<>();
        public transient Set<String> banned = new HashSet<>();
        /** the entry fee in points; 0: free */
        public transient double price;
        /** "Y": the fee is paid through the payment channels, else from the user's points */
        public transient String isExpr = "N";
        /** the links to outside product pages shown first in the products tab */
        public transient List<Map<String, Object>> links = new ArrayList<>();
    }
}
