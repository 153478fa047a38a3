// Stand-in server (see StubServer): the endpoints of the contact screens.
// Friends, friend invites, phone-book matching, single and group chats made from friends, group members,
// the last message of each group, live-room search with hot keys, and goods. Every reply is computed
// from State.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.on;
import static stubserver.StubServer.state;

class ContactRoutes {
    static final int MEMBER_PAGE = 20;

    static void register() {
        // FriendsReceiveService: the user's friends, and the tips of the contact list's first row
        on("/god/friend/075572", req -> {
            State.User u = req.user();
            List<JsonObject> fds = new ArrayList<>();
            for (String f : state().friendsOf(u.oid)) {
                fds.add(contact(u, state().user(f)));
            }
            List<State.User> rec = recommended(u);
            int pending = pendingInvites(u).size();
            return json("fds", fds, "tips", rec.isEmpty() ? null : rec.size() + "位通讯录好友可添加",
                    "icon", rec.isEmpty() ? null : rec.get(0).img,
                    "tips2", rec.isEmpty() ? null : String.valueOf(rec.size()),
                    "tips3", pending == 0 ? null : String.valueOf(pending));
        });
        // FriendsReceiveService: invites to the user newer than lts that are still pending
        on("/god/friend/761208", req -> {
            State.User u = req.user();
            long lts = num(req.p("lts"));
            List<JsonObject> rfs = new ArrayList<>();
            for (State.Invite i : pendingInvites(u)) {
                if (i.lts > lts) {
                    State.User from = state().user(i.oid);
                    JsonObject o = json("rid", i.rid, "ds", i.msg, "oid", i.oid, "nm", from.nm, "img", from.img,
                            "tel", from.mp, "no", from.oid);
                    rfs.add(o);
                }
            }
            return json("rfs", rfs);
        });
        // NewFriendAct / FriendInfoAct: accept an invite
        on("/god/friend/967258", req -> {
            State.User u = req.user();
            for (State.Invite i : state().invites) {
                if (i.rid.equals(req.p("reqid")) && u.oid.equals(i.toOid)) {
                    i.st = "Y";
                    befriend(state().user(i.oid), u);
                    return json();
                }
            }
            throw fail("-1");
        });
        // FriendInfoAct (FriendinfoUtils.addFriend): ask oid to be a friend, with a message
        on("/god/friend/838825", req -> {
            State.User u = req.user();
            State.User to = state().user(req.p("oid"));
            if (to == null || to == u) {
                throw fail("-1");
            }
            State.Invite i = new State.Invite();
            i.rid = state().nextId();
            i.oid = u.oid;
            i.toOid = to.oid;
            i.msg = req.p("ds");
            i.lts = System.currentTimeMillis();
            state().invites.add(i);
            return json("oc", i.rid);
        });
        // FindFriendsService: the mobile numbers of the phone book ("t1,t2,")
        on("/god/friend/a/211572", req -> {
            State.User u = req.user();
            Set<String> book = state().phoneBooks.get(u.oid);
            if (book == null) {
                book = new HashSet<>();
                state().phoneBooks.put(u.oid, book);
            }
            for (String tel : req.p("mbs") == null ? new String[0] : req.p("mbs").split(",")) {
                if (!tel.isEmpty()) {
                    book.add(tel);
                }
            }
            return json();
        });
        // recommdFriendsService: users whose mobile number is in the phone book
        on("/god/friend/a/658911", req -> {
            State.User u = req.user();
            List<JsonObject> match = new ArrayList<>();
            for (State.User m : phoneBookUsers(u)) {
                match.add(json("tel", m.mp, "oid", m.oid, "nm", m.nm, "img", m.img, "no", m.oid, "dType", 3,
                        "isFriend", state().friendsOf(u.oid).contains(m.oid) ? "Y" : "N", "isDel", 0));
            }
            return json("matchFriends", match);
        });
        // LoadContactUtils / CreateLrChatAct: the chat of these members ("me##a##b"); two members share one
        // single chat (tp 10), more make a new group (tp 20)
        on("/god/group/136329", req -> {
            State.User u = req.user();
            List<String> oids = new ArrayList<>(new java.util.LinkedHashSet<>(Arrays.asList(req.p("oids").split("##"))));
            if (!oids.contains(u.oid) || oids.size() < 2) {
                throw fail("-1");
            }
            for (String oid : oids) {
                if (state().user(oid) == null) {
                    throw fail("-1");
                }
            }
            State.Group g = oids.size() == 2 ? singleChat(oids.get(0), oids.get(1)) : null;
            if (g == null) {
                StringBuilder nm = new StringBuilder();
                for (String oid : oids) {
                    nm.append(nm.length() == 0 ? "" : "、").append(state().user(oid).nm);
                }
                g = state().addGroup(u, nm.toString(), oids.size() == 2 ? "10" : "20");
                for (String oid : oids) {
                    if (!g.members.contains(oid)) {
                        g.members.add(oid);
                    }
                }
            }
            return group(u, g);
        });
        // LoadContactUtils.delGpListMem: the owner or an admin removes members
        on("/god/group/956987", req -> {
            State.User u = req.user();
            State.Group g = state().groups.get(req.p("gno"));
            if (g == null || !(u.oid.equals(g.oid) || g.admins.contains(u.oid))) {
                throw fail("-1");
            }
            g.members.removeAll(Arrays.asList(req.p("oids").split(",|##")));
            g.members.remove(g.oid);
            g.members.add(0, g.oid);
            return json("gno", g.gno);
        });
        // LoadContactUtils.getGroupAllMem: one page of members
        on("/god/group/325168", req -> {
            State.User u = req.user();
            State.Group g = state().groups.get(req.p("gno"));
            if (g == null || !g.members.contains(u.oid)) {
                throw fail("-1");
            }
            int pn = Math.max(1, (int) num(req.p("pn")));
            List<JsonObject> mem = new ArrayList<>();
            for (int i = (pn - 1) * MEMBER_PAGE; i < Math.min(g.members.size(), pn * MEMBER_PAGE); i++) {
                mem.add(contact(u, state().user(g.members.get(i))));
            }
            return json("pn", pn, "pt", (g.members.size() + MEMBER_PAGE - 1) / MEMBER_PAGE, "mem", mem);
        });
        // GroupLastMsgService: the newest message of each group the user is in
        on("/god/groupMsg/gNmsg", req -> {
            State.User u = req.user();
            List<State.Msg> msgs = new ArrayList<>();
            for (State.Group g : state().groups.values()) {
                State.Msg last = null;
                for (State.Msg m : state().msgs) {
                    if (m.gno.equals(g.gno) && (last == null || m.lts >= last.lts)) {
                        last = m;
                    }
                }
                if (last != null && g.members.contains(u.oid)) {
                    msgs.add(last);
                }
            }
            return json("msgs", msgs);
        });
        // FollowAct / FollowFmt: the gnos the user hid from the groups list ("a,b"; none: no gnos)
        on("/god/group/ghgnos", req -> hidden(req.user()));
        // the same, after the list posted all its hidden gnos ("" when none is hidden any more)
        on("/god/group/shgnos", req -> {
            List<String> gnos = new ArrayList<>();
            for (String gno : req.p("gnos") == null ? new String[0] : req.p("gnos").split(",")) {
                if (!gno.isEmpty() && !gnos.contains(gno)) {
                    gnos.add(gno);
                }
            }
            state().hiddenGnos.put(req.user().oid, gnos);
            return hidden(req.user());
        });
        // SearchLrOnlineAct: live rooms whose name or area holds the keyword, newest first, rows per page
        on("/god/groupLiveRoom/256733", req -> {
            String key = req.p("areaName") == null ? "" : req.p("areaName").trim();
            int pn = Math.max(1, (int) num(req.p("pn")));
            int rows = Math.max(1, (int) num(req.p("rows")));
            if (key.isEmpty()) {
                throw fail("-1");
            }
            if (pn == 1) {
                Integer n = state().searchCounts.get(key);
                state().searchCounts.put(key, n == null ? 1 : n + 1);
            }
            List<State.Group> found = new ArrayList<>();
            for (State.Group g : state().groups.values()) {
                if ("25".equals(g.tp) && (g.nm.contains(key) || g.area != null && g.area.contains(key))) {
                    found.add(g);
                }
            }
            found.sort((a, b) -> Long.compare(b.lt, a.lt));
            List<JsonObject> datas = new ArrayList<>();
            for (int i = (pn - 1) * rows; i < Math.min(found.size(), pn * rows); i++) {
                State.Group g = found.get(i);
                State.User owner = state().user(g.oid);
                datas.add(json("gno", g.gno, "nm", g.nm, "ico", g.ico, "oid", g.oid, "usrNm", owner.nm,
                        "igs", g.ico == null ? new ArrayList<String>() : Arrays.asList(g.ico), "tags",
                        g.area == null ? new ArrayList<Object>() : Arrays.asList(json("tag", g.area))));
            }
            return json("datas", datas);
        });
        // SearchLrOnlineAct: the most searched keywords
        on("/god/groupMsg/searchHotKeys", req -> {
            List<Map.Entry<String, Integer>> all = new ArrayList<>(state().searchCounts.entrySet());
            all.sort((a, b) -> b.getValue() - a.getValue());
            List<String> hkeys = new ArrayList<>();
            for (int i = 0; i < Math.min(8, all.size()); i++) {
                hkeys.add(all.get(i).getKey());
            }
            return json("hkeys", hkeys);
        });
        // GoodsImageGridAdapter: one goods item
        on("/god/prodNew/362576", req -> {
            for (State.Goods g : state().goods) {
                if (g.prodId.equals(req.p("prodId"))) {
                    return json("prodId", g.prodId, "gno", g.gno, "nm", g.nm, "con", g.nm, "img", g.img,
                            "oid", req.p("oid"));
                }
            }
            throw fail("-1");
        });
    }

    static JsonObject hidden(State.User u) {
        List<String> gnos = state().hiddenGnos.get(u.oid);
        return gnos == null || gnos.isEmpty() ? json() : json("gnos", String.join(",", gnos));
    }

    /** A user as one of u's contacts (Contact): with the single chat between them when there is one. */
    static JsonObject contact(State.User u, State.User f) {
        State.Group chat = singleChat(u.oid, f.oid);
        return json("oid", f.oid, "nm", f.nm, "img", f.img, "tel", f.mp, "no", f.oid, "st", "Y",
                "gno", chat == null ? null : chat.gno);
    }

    /** A group as u sees it (SyLR): a single chat is named after the other member. */
    static JsonObject group(State.User u, State.Group g) {
        String nm = g.nm, ico = g.ico;
        if ("10".equals(g.tp)) {
            State.User other = state().user(g.members.get(0).equals(u.oid) ? g.members.get(1) : g.members.get(0));
            nm = other.nm;
            ico = other.img;
        }
        return json("gno", g.gno, "nm", nm, "ico", ico, "tp", g.tp, "oid", g.oid, "lt", g.lt, "st", "Y");
    }

    /** A friendship made here (an accepted invite, a quick add) comes with the pair's single chat. */
    static void befriend(State.User a, State.User b) {
        state().befriend(a.oid, b.oid);
        if (singleChat(a.oid, b.oid) == null) {
            state().addGroup(a, a.nm + "、" + b.nm, "10").members.add(b.oid);
        }
    }

    static State.Group singleChat(String a, String b) {
        for (State.Group g : state().groups.values()) {
            if ("10".equals(g.tp) && g.members.size() == 2 && g.members.contains(a) && g.members.contains(b)) {
                return g;
            }
        }
        return null;
    }

    static List<State.Invite> pendingInvites(State.User u) {
        List<State.Invite> list = new ArrayList<>();
        for (State.Invite i : state().invites) {
            if (u.oid.equals(i.toOid) && i.st == null && !state().friendsOf(u.oid).contains(i.oid)) {
                list.add(i);
            }
        }
        return list;
    }

    /** Other users whose mobile number is in u's phone book. */
    static List<State.User> phoneBookUsers(State.User u) {
        Set<String> book = state().phoneBooks.get(u.oid);
        List<State.User> list = new ArrayList<>();
        for (State.User m : state().users) {
            if (book != null && m != u && m.mp != null && book.contains(m.mp)) {
                list.add(m);
            }
        }
        return list;
    }

    /** phoneBookUsers who are not friends yet. */
    static List<State.User> recommended(State.User u) {
        List<State.User> list = phoneBookUsers(u);
        list.removeIf(m -> state().friendsOf(u.oid).contains(m.oid));
        return list;
    }

    static long num(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
