// Stand-in server (see StubServer): the endpoints of the group chat and live room screens:
// voice messages, the football shake game, a group opened from a notification, adding members, and
// closing a paid order.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.StubServer.GSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.on;

class ChatScreenRoutes {
    static void register() {
        // GroupMsgSendAudioService: the voice file is already in OSS under `audio`; the message is
        // kept with the group, and the sender's temporary id (`mark`) comes back as tmpid.
        on("/god/groupMsg/933913", req -> {
            State.User u = req.user();
            State.Group g = group(req.p("gno"));
            String url = objectUrl(req.p("audio"));
            if (url == null) {
                throw fail("-1");
            }
            JsonObject audio = json("audio", url, "sec", Integer.parseInt(req.p("sec")));
            return sent(add(g, u, "190", audio.toString()), req.p("mark"));
        });
        // ChatAct's shake: every third shake in a room misses; the others make the user the shooter
        // ("S") or the keeper ("C") in turn.
        on("/god/game/goal/shake", req -> {
            State.Group g = group(req.p("gno"));
            int n = g.shakes++;
            return json("tp", n % 3 == 0 ? "S" : n % 3 == 1 ? "C" : "N");
        });
        // Joining a group (NotiPushToChatActService: the group of a tapped notification; the live-room
        // search; the starter groups): the group as the groups list shows it to the user.
        on("/god/group/973538", req -> {
            State.User u = req.user();
            State.Group g = group(req.p("gno"));
            if (!g.members.contains(u.oid)) {
                g.members.add(u.oid);
            }
            return ContactRoutes.group(u, g);
        });
        // The group settings add friends picked in the search screen.
        on("/god/group/addMem", req -> {
            State.User u = req.user();
            State.Group g = group(req.p("gno"));
            if (!g.members.contains(u.oid)) {
                throw fail("-2");
            }
            for (String oid : req.p("oids").split(",")) {
                if (state().user(oid) == null || !state().friendsOf(u.oid).contains(oid)) {
                    throw fail("-1");
                }
                if (!g.members.contains(oid)) {
                    g.members.add(oid);
                }
            }
            return json("pc", g.members.size());
        });
        // MsgBtnStateService and MsgBtnStateBizService: the composer's buttons.
        on("/god/groupMsgTemp/537872", req -> {
            req.user();
            return json("gcid", "app", "gmts", state().msgBtns);
        });
        on("/god/groupMsgTemp/930257", req -> {
            req.user();
            return json("gcid", "biz", "gmts", state().bizBtns);
        });
        // OrderUtils.didPayFinish: a paid order of the user opens its group to the user.
        on("/god/order/payFinish", req -> {
            State.User u = req.user();
            State.Order o = state().orders.get(req.p("oc"));
            if (o == null || !o.oid.equals(u.oid) || !o.paid) {
                throw fail("-1");
            }
            group(o.gno).payers.add(u.oid);
            return json("oc", o.oc);
        });
    }

    static State state() {
        return StubServer.state();
    }

    static State.Group group(String gno) {
        State.Group g = gno == null ? null : state().groups.get(gno);
        if (g == null) {
            throw fail("-2");
        }
        return g;
    }

    /** The url of a stored OSS object by its key, or null. */
    static String objectUrl(String key) {
        for (Map.Entry<String, State.OssObject> e : state().files.entrySet()) {
            if (key != null && e.getKey().endsWith("/" + key)) {
                return "http://127.0.0.1:" + StubServer.PORT + "/" + e.getKey();
            }
        }
        return null;
    }

    /** A new message of the group, at the current time. */
    static State.Msg add(State.Group g, State.User u, String tp, String body) {
        State.Msg m = new State.Msg();
        m.gmid = state().nextId();
        m.gno = g.gno;
        m.oid = u.oid;
        m.nm = u.nm;
        m.tp = tp;
        m.msg = body;
        m.lts = System.currentTimeMillis();
        state().msgs.add(m);
        g.lt = m.lts;
        return m;
    }

    /** The reply to a sent message: the stored message, shown, with the sender's temporary id. */
    static JsonObject sent(State.Msg m, String mark) {
        JsonObject o = GSON.toJsonTree(m).getAsJsonObject();
        o.addProperty("tmpid", mark);
        o.addProperty("isShow", "Y");
        o.addProperty("st", "Y");
        return o;
    }
}
