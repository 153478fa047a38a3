// Stand-in server (see StubServer): the endpoints of the chat parts: a group's message lists
// pulled page by page, the messages the publish screens and send services post, a live room's tips,
// fee and products, the shake game's shots, red packets and orders of goods.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.ChatScreenRoutes.add;
import static stubserver.ChatScreenRoutes.group;
import static stubserver.ChatScreenRoutes.objectUrl;
import static stubserver.ChatScreenRoutes.sent;
import static stubserver.StubServer.GSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.on;

class ChatMessageRoutes {
    static void register() {
        // The message lists: a group's messages ("263213"), a live room's posts ("ggmsq") and its
        // discussion ("ggmd"). f "N": the first `limit` after `ults` (the newest when empty); f "O":
        // the last `limit` before it. Oldest first.
        on("/god/groupMsg/263213", req -> page(req, null));
        on("/god/groupMsg/ggmsq", req -> page(req, "sq"));
        on("/god/groupMsg/ggmd", req -> page(req, "di"));
        // GroupReceiveService: the user's groups changed since `lts` (0: all), each with its newest
        // message, and the group of a push ("G1").
        on("/god/group/552995", req -> {
            State.User u = req.user();
            long lts = req.p("lts") == null ? 0 : Long.parseLong(req.p("lts"));
            JsonArray groups = new JsonArray();
            for (State.Group g : state().groups.values()) {
                if (g.members.contains(u.oid) && g.lt > lts) {
                    groups.add(synced(u, g));
                }
            }
            return json("groups", groups, "liveBanTime", "0", "msgsToDelete", new ArrayList<>(), "liveRmTips", new ArrayList<>());
        });
        on("/god/group/gGpb", req -> {
            State.User u = req.user();
            State.Group g = group(req.p("gno"));
            if (!g.members.contains(u.oid)) {
                throw fail("-2");
            }
            return synced(u, g);
        });
        // A text; `mark` (the sender's temporary id) comes back as tmpid.
        on("/god/groupMsg/sendText", req -> {
            State.Msg m = post(req, "80", json("text", req.p("text"), "atOid", req.p("atOid")).toString());
            if ("sq".equals(req.p("msgType")) || "di".equals(req.p("msgType"))) {
                m.msgType = req.p("msgType");
            }
            return row(m, req.p("mark"));
        });
        // GroupMsgSinglePicCommitService: a picture already put into OSS under `img`.
        on("/god/groupMsg/977177", req -> row(post(req, "110", json("img", stored(req.p("img"))).toString()), req.p("mark")));
        // GroupMsgSendVideoService: `video` is the OSS key with "?tm=..&size=.." after it, `pic` the cover's key.
        on("/god/groupMsg/691126", req -> {
            String video = req.p("video") == null ? "" : req.p("video");
            String key = video.contains("?") ? video.substring(0, video.indexOf('?')) : video;
            String url = stored(key);
            return row(post(req, "230", json("video", url + video.substring(key.length()), "pic", stored(req.p("pic"))).toString()), null);
        });
        // ShareNewsCommitService: a news item; `pic` holds the OSS keys of its pictures joined by "##".
        on("/god/groupMsg/195162", req -> {
            State.User u = req.user();
            String pic = null;
            if (req.p("pic") != null && !req.p("pic").isEmpty()) {
                pic = stored(req.p("pic").split("##")[0]);
            }
            State.Msg m = post(req, "90", json("title", req.p("title"), "pic", pic, "url", req.p("url"), "pub", u.nm,
                    "gno", req.p("gno")).toString());
            return row(m, null);
        });
        // CreateTwAct: a photo post; `imgs` holds the OSS keys of its pictures joined by "##".
        on("/god/groupMsg/tw", req -> {
            List<String> imgs = new ArrayList<>();
            for (String key : (req.p("imgs") == null ? "" : req.p("imgs")).split("##")) {
                if (!key.isEmpty()) {
                    imgs.add(stored(key));
                }
            }
            return row(post(req, "10", json("con", req.p("con"), "imgs", imgs, "oid", req.user().oid).toString()), req.p("mark"));
        });
        on("/god/groupMsg/location", req -> row(post(req, "30", json("addr", req.p("addr"), "nm", req.p("con"),
                "lat", req.p("lat"), "lng", req.p("lng")).toString()), null));
        // A live room shared into a group as a card.
        on("/god/groupMsg/shareLr", req -> {
            State.Group lr = group(req.p("lrGno"));
            return row(post(req, "75", GSON.toJson(room(lr))), null);
        });
        // The products tab: the room's product news, and its links to outside product pages.
        on("/god/groupMsg/newProd", req -> {
            req.user();
            State.Group g = group(req.p("gno"));
            JsonArray rows = new JsonArray();
            for (State.Msg m : of(g, null)) {
                if ("90".equals(m.tp)) {
                    rows.add(row(m, null));
                }
            }
            return json("msgs", rows);
        });
        on("/god/prod/link", req -> {
            req.user();
            return json("data", state().chat.room(group(req.p("gno")).gno).links);
        });
        // ChatAct's tips: rules, games, adverts, posters, the room's goods and other rooms. A member
        // the room banned, or someone not in it, gets "-2".
        on("/god/groupLiveRoom/118338", req -> {
            State.User u = req.user();
            State.Group g = group(req.p("gno"));
            ChatState.Room r = state().chat.room(g.gno);
            if (!g.members.contains(u.oid) || r.banned.contains(u.oid)) {
                return json("error", "-2", "banLevel", 1);
            }
            JsonObject o = GSON.toJsonTree(r).getAsJsonObject();
            if (!"Y".equals(req.p("advert"))) {
                o.remove("ads");
            }
            o.addProperty("oid", g.oid);
            o.add("banUserIds", GSON.toJsonTree(r.banned));
            // the room's goods, each with the id it is shared by (sid), its types and tags; the
            // types of all of them in prodMapCata
            List<Object> prods = new ArrayList<>();
            List<String> cata = new ArrayList<>();
            for (State.Goods goods : state().goods) {
                if (g.gno.equals(goods.gno)) {
                    List<Object> maps = new ArrayList<>();
                    for (String map : goods.maps) {
                        maps.add(json("nm", map));
                        if (!cata.contains(map)) {
                            cata.add(map);
                        }
                    }
                    List<Object> tags = new ArrayList<>();
                    for (String tag : goods.tags) {
                        tags.add(json("tag", tag));
                    }
                    prods.add(json("prodId", goods.prodId, "sid", goods.prodId, "nm", goods.nm, "con", goods.nm, "img", goods.img,
                            "imgs", goods.img == null ? new ArrayList<>() : Collections.singletonList(goods.img), "gno", g.gno, "oid", g.oid,
                            "maps", maps, "tags", tags));
                }
            }
            o.add("prods", GSON.toJsonTree(prods));
            o.add("prodMapCata", GSON.toJsonTree(cata));
            List<Object> gpbs = new ArrayList<>();
            for (State.Group other : state().groups.values()) {
                if ("25".equals(other.tp) && !other.gno.equals(g.gno)) {
                    gpbs.add(room(other));
                }
            }
            o.add("gpbs", GSON.toJsonTree(gpbs));
            return o;
        });
        on("/god/ads/click", req -> {
            req.user();
            state().chat.adClicks.add(req.p("gno") + "/" + req.p("adId"));
            return json();
        });
        on("/god/groupLiveRoom/info", req -> {
            req.user();
            return json("room", room(group(req.p("gno"))));
        });
        on("/god/wx/programId", req -> json("wxAppKey", state().chat.wxAppKey));
        // A paid room: members who paid (or own it) are in ("ep" "Y"); others see the fee.
        on("/god/group/payment", req -> {
            State.User u = req.user();
            State.Group g = group(req.p("gno"));
            ChatState.Room r = state().chat.room(g.gno);
            boolean in = r.price <= 0 || u.oid.equals(g.oid) || g.payers.contains(u.oid);
            return json("ep", in ? "Y" : "N", "nm", g.nm, "pc", g.members.size(), "pcStr", String.valueOf(g.members.size()),
                    "adminIds", g.admins, "ePrice", in ? 0 : r.price, "eTips", in ? null : "进群需支付" + r.price + "积分",
                    "isExpr", r.isExpr, "feeUrl", ShellRoutes.BASE + "/god/group/fee?gno=" + g.gno);
        });
        // The fee page of a paid room (feeUrl), shown above its pay button.
        on("/god/group/fee", req -> {
            State.Group g = group(req.p("gno"));
            return FeedRoutes.page("入群费用", "<p>" + g.nm + "：进群需支付" + state().chat.room(g.gno).price + "积分</p>");
        });
        // Ordering a room's fee: paid at once from the user's points when enough ("-7": too few);
        // through the payment channels ("isExpr" "Y") the order waits to be paid.
        on("/god/group/payment/order", req -> {
            State.User u = req.user();
            State.Group g = group(req.p("gno"));
            ChatState.Room r = state().chat.room(g.gno);
            State.Order o = order(u, g.gno, r.price);
            if (!"Y".equals(r.isExpr)) {
                if (state().chat.coins(u.oid) < r.price) {
                    state().orders.remove(o.oc);
                    throw fail("-7");
                }
                state().chat.coins.put(u.oid, state().chat.coins(u.oid) - r.price);
                o.paid = true;
            }
            return json("oc", o.oc);
        });
        on("/god/group/payment/refuse", req -> leave(req));
        on("/god/group/exit", req -> leave(req));
        // The shake game: the keeper dives to one side in turn, so a shot elsewhere goes in; a keeper
        // who dives where the ball goes finds a surprise there.
        on("/god/game/goal/shot", req -> {
            State.User u = req.user();
            boolean goal = !keeper(u).equals(req.p("pos"));
            return json("tp", goal ? "G" : "M");
        });
        on("/god/game/goal/catch", req -> {
            State.User u = req.user();
            String ball = keeper(u);
            return ball.equals(req.p("pos")) ? json("suprisePos", ball) : json("error", "-1");
        });
        // Red packets: the rules and the points left, then a packet taken from the points (signed for its page).
        on("/god/rPaper/conf", req -> {
            State.User u = req.user();
            group(req.p("gno"));
            return json("max", 2000.0, "mCount", 100, "wLeft", state().chat.coins(u.oid), "sign", u.oid + "/" + req.p("gno"));
        });
        on("/god/rPaper/send", req -> {
            State.User u = req.user();
            double amt = Double.parseDouble(req.p("amt"));
            int cnt = Integer.parseInt(req.p("cnt"));
            if (amt <= 0 || cnt <= 0 || !(u.oid + "/" + req.p("gno")).equals(req.p("sign"))) {
                throw fail("-1");
            }
            if (state().chat.coins(u.oid) < amt) {
                throw fail("-7");
            }
            state().chat.coins.put(u.oid, state().chat.coins(u.oid) - amt);
            return row(post(req, "120", json("title", req.p("words"), "amt", amt, "cnt", cnt, "sign", state().nextId()).toString()), null);
        });
        // Goods: an order waits for the payment channels; after a top-up the last open one is paid
        // from the points.
        on("/god/order/pre", req -> {
            State.User u = req.user();
            int cnt = Integer.parseInt(req.p("cnt"));
            for (State.Goods g : state().goods) {
                if (g.prodId.equals(req.p("prodId")) && cnt > 0) {
                    return json("oc", order(u, g.gno, cnt).oc);
                }
            }
            throw fail("-1");
        });
        on("/god/order/payProd", req -> {
            State.User u = req.user();
            for (State.Order o : state().orders.values()) {
                if (o.oid.equals(u.oid) && !o.paid && o.gno != null && o.gno.equals(req.p("gno")) && state().chat.coins(u.oid) >= o.amount) {
                    state().chat.coins.put(u.oid, state().chat.coins(u.oid) - o.amount);
                    o.paid = true;
                    return json("oc", o.oc);
                }
            }
            throw fail("-7");
        });
        // A user by his number (as shared), and adding him at once.
        on("/god/friend/byNo", req -> {
            req.user();
            State.User f = state().user(req.p("no"));
            if (f == null) {
                throw fail("-1");
            }
            return json("oid", f.oid, "nm", f.nm, "img", f.img);
        });
        on("/god/friend/qjAdd", req -> {
            State.User u = req.user();
            State.User f = state().user(req.p("oid"));
            if (f == null) {
                throw fail("-1");
            }
            ContactRoutes.befriend(u, f);
            return json();
        });
    }

    static State state() {
        return StubServer.state();
    }

    /** A message of the user in the group `gno`, which he must be a member of. */
    private static State.Msg post(StubServer.Req req, String tp, String body) {
        State.User u = req.user();
        State.Group g = group(req.p("gno"));
        if (!g.members.contains(u.oid)) {
            throw fail("-2");
        }
        return add(g, u, tp, body);
    }

    /** The url of an uploaded object; an object never put there is refused. */
    private static String stored(String key) {
        String url = objectUrl(key);
        if (url == null) {
            throw fail("-1");
        }
        return url;
    }

    /** A message as the app reads it: sender's picture, shown, with a five-minute time key. */
    static JsonObject row(State.Msg m, String mark) {
        JsonObject o = sent(m, mark);
        State.User u = state().user(m.oid);
        o.addProperty("img", u == null ? null : u.img);
        o.addProperty("glts", m.lts - m.lts % 300000);
        return o;
    }

    /** The list a message of a live room is in: texts and voice are its discussion. */
    static String list(State.Msg m) {
        if (m.msgType != null) {
            return m.msgType;
        }
        return "80".equals(m.tp) || "190".equals(m.tp) ? "di" : "sq";
    }

    /** The group's messages (of one list of a live room), oldest first. */
    private static List<State.Msg> of(State.Group g, String msgType) {
        List<State.Msg> out = new ArrayList<>();
        for (State.Msg m : state().msgs) {
            if (g.gno.equals(m.gno) && (msgType == null || msgType.equals(list(m)))) {
                out.add(m);
            }
        }
        Collections.sort(out, new Comparator<State.Msg>() {
            @Override
            public int compare(State.Msg a, State.Msg b) {
                return Long.compare(a.lts, b.lts);
            }
        });
        return out;
    }

    private static Object page(StubServer.Req req, String msgType) {
        State.User u = req.user();
        State.Group g = group(req.p("gno"));
        if (!g.members.contains(u.oid)) {
            throw fail("-2");
        }
        String ults = req.p("ults");
        int limit = req.p("limit") == null ? 20 : Integer.parseInt(req.p("limit"));
        List<State.Msg> all = of(g, msgType);
        List<State.Msg> sel = new ArrayList<>();
        boolean newer = "N".equals(req.p("f")) && ults != null && !ults.isEmpty();
        for (State.Msg m : all) {
            if (ults == null || ults.isEmpty() || (newer ? m.lts > Long.parseLong(ults) : m.lts < Long.parseLong(ults))) {
                sel.add(m);
            }
        }
        if (sel.size() > limit) {
            sel = newer ? sel.subList(0, limit) : sel.subList(sel.size() - limit, sel.size());
        }
        JsonArray rows = new JsonArray();
        for (State.Msg m : sel) {
            rows.add(row(m, null));
        }
        return json("msgs", rows);
    }

    /** A group as the group sync gives it (SyLR): with its newest message. */
    private static JsonObject synced(State.User u, State.Group g) {
        JsonObject o = ContactRoutes.group(u, g);
        List<State.Msg> msgs = of(g, null);
        if (!msgs.isEmpty()) {
            o.add("lastMsg", row(msgs.get(msgs.size() - 1), null));
        }
        return o;
    }

    /** A live room as a card (LRoom). */
    private static Map<String, Object> room(State.Group g) {
        Map<String, Object> r = new java.util.HashMap<>();
        r.put("gno", g.gno);
        r.put("nm", g.nm);
        r.put("img", g.ico);
        r.put("oid", g.oid);
        r.put("igs", g.ico == null ? new ArrayList<String>() : Collections.singletonList(g.ico));
        return r;
    }

    private static State.Order order(State.User u, String gno, double amount) {
        State.Order o = new State.Order();
        o.oc = "OC" + state().nextId();
        o.gno = gno;
        o.amount = amount;
        o.oid = u.oid;
        state().orders.put(o.oc, o);
        return o;
    }

    private static Object leave(StubServer.Req req) {
        State.User u = req.user();
        State.Group g = group(req.p("gno"));
        if (u.oid.equals(g.oid)) {
            throw fail("-1");
        }
        g.members.remove(u.oid);
        g.admins.remove(u.oid);
        return json();
    }

    /** Where the keeper dives for the user's next ball: left, middle, right in turn. */
    private static String keeper(State.User u) {
        Integer n = state().chat.balls.get(u.oid);
        n = n == null ? 0 : n;
        state().chat.balls.put(u.oid, n + 1);
        return new String[]{"L", "M", "R"}[n % 3];
    }
}
