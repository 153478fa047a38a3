// Stand-in server (see StubServer): the endpoints of the feed screens: the
// feed of shared posts with their likes and replies, the share log, sharing a post, a card, goods or
// a group into a chat, and the report and red-packet pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.ChatScreenRoutes.add;
import static stubserver.ChatScreenRoutes.group;
import static stubserver.ChatScreenRoutes.sent;
import static stubserver.StubServer.GSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.on;

class FeedRoutes {
    static void register() {
        // ScanAndPullRecommentDataService: every post, newest first, as the feed shows it; "bf" is
        // the caller's own like when the call carries a token.
        on("/god/groupMsg/367995", req -> {
            State.User u = req.userOrNull();
            List<State.Post> posts = new ArrayList<>(state().posts);
            posts.sort((a, b) -> Long.compare(b.lts, a.lts));
            JsonArray msgs = new JsonArray();
            for (State.Post p : posts) {
                msgs.add(row(p, u));
            }
            return json("msgs", msgs);
        });
        // RecommentFmt.clickFv: the user likes a post (once); the count comes back.
        on("/god/groupMsgLive/fv", req -> {
            State.User u = req.user();
            State.Post p = post(req.p("gmid"));
            p.likers.add(u.oid);
            return json("gmid", p.mid, "fvr", p.likers.size(), "bf", "Y");
        });
        // RecommentFmt's comment input: a comment on a post, or a reply to "oidRel"; the post's
        // replies come back.
        on("/god/groupMsgLive/cmt", req -> {
            State.User u = req.user();
            State.Post p = post(req.p("gmid"));
            String txt = req.p("txt");
            if (txt == null || txt.trim().isEmpty()) {
                throw fail("-1");
            }
            State.Comment c = new State.Comment();
            c.cid = state().nextId();
            c.mid = p.mid;
            c.oid = u.oid;
            c.txt = txt;
            c.oidRel = req.p("oidRel");
            c.lts = System.currentTimeMillis();
            state().comments.add(c);
            return json("gmid", p.mid, "rps", replies(p));
        });
        // LogShareService: a share or an open of a post ("tp": share, open_img, share_qq, ...).
        on("/god/groupMsg/735371", req -> {
            FeedState.ShareLog log = new FeedState.ShareLog();
            log.oid = req.user().oid;
            log.mid = req.p("mid");
            log.tp = req.p("tp");
            log.tid = req.p("tid");
            state().feed.shareLogs.add(log);
            return json();
        });
        // MyChatAct / MyContactSelectAct: a post (or a group message) forwarded into a chat of the user.
        on("/god/groupMsg/526091", req -> {
            State.User u = req.user();
            State.Group g = myGroup(u, req.p("gno"));
            String mid = req.p("mid");
            for (State.Post p : state().posts) {
                if (p.mid.equals(mid)) {
                    return sent(add(g, u, p.tp, p.msg), null);
                }
            }
            for (State.Msg m : state().msgs) {
                if (m.gmid.equals(mid)) {
                    return sent(add(g, u, m.tp, m.msg), null);
                }
            }
            throw fail("-1");
        });
        // A user's card shared into a chat.
        on("/god/groupMsg/555993", req -> {
            State.User u = req.user();
            State.Group g = myGroup(u, req.p("gno"));
            State.User card = state().user(req.p("oid"));
            if (card == null) {
                throw fail("-1");
            }
            return sent(add(g, u, "70", json("oid", card.oid, "nm", card.nm, "img", card.img).toString()), null);
        });
        // Goods shared into a chat: by sid (the goods' id), by pid, or as the product "tid".
        on("/god/groupMsg/276522", req -> shareGoods(req, req.p("sid")));
        on("/god/groupMsg/sspd", req -> shareGoods(req, req.p("pid")));
        on("/god/groupMsg/v2/snc", req -> shareGoods(req, req.p("tid")));
        // A group's card ("fGno") shared into another chat ("tGno").
        on("/god/groupMsg/723327", req -> {
            State.User u = req.user();
            State.Group from = group(req.p("fGno"));
            State.Group to = myGroup(u, req.p("tGno"));
            return sent(add(to, u, "40", json("gno", from.gno, "nm", from.nm, "ico", from.ico, "tp", from.tp).toString()), null);
        });
        // ReportWebAct's page: what is reported, and a form that sends the reason back here.
        on("/god/msgReport/677525", req -> {
            State.User u = req.user();
            String gmid = req.p("gmid");
            String rtype = req.p("rtype");
            if (req.p("reason") != null) {
                FeedState.Report r = new FeedState.Report();
                r.oid = u.oid;
                r.gmid = gmid;
                r.rtype = rtype;
                r.reason = req.p("reason");
                state().feed.reports.add(r);
                return page("举报", "<p>已提交，我们会尽快处理</p>");
            }
            return page("举报", "<p>举报：" + reported(gmid, rtype) + "</p><form method=\"post\">"
                    + "<input type=\"hidden\" name=\"access_token\" value=\"" + req.p("access_token") + "\">"
                    + "<input type=\"hidden\" name=\"gmid\" value=\"" + gmid + "\">"
                    + "<input type=\"hidden\" name=\"rtype\" value=\"" + rtype + "\">"
                    + "<input name=\"reason\"><button>提交</button></form>");
        });
        // RedPacketWebActivity's page: the red packet of message "mid", with the sign it was sent with, and who sent it.
        on("/god/rPaperW/652799", req -> {
            req.user();
            for (State.Msg m : state().msgs) {
                if (m.gmid.equals(req.p("mid"))) {
                    JsonObject body = m.msg == null ? null : GSON.fromJson(m.msg, JsonObject.class);
                    if (body == null || !body.has("sign") || !body.get("sign").getAsString().equals(req.p("sign"))) {
                        throw fail("-1");
                    }
                    return page("社群红包", "<p>" + m.nm + "的红包</p>");
                }
            }
            throw fail("-1");
        });
    }

    static State state() {
        return StubServer.state();
    }

    private static State.Post post(String mid) {
        for (State.Post p : state().posts) {
            if (p.mid.equals(mid)) {
                return p;
            }
        }
        throw fail("-1");
    }

    /** A group the user is in. */
    private static State.Group myGroup(State.User u, String gno) {
        State.Group g = group(gno);
        if (!g.members.contains(u.oid)) {
            throw fail("-2");
        }
        return g;
    }

    private static Object shareGoods(StubServer.Req req, String prodId) {
        State.User u = req.user();
        State.Group g = myGroup(u, req.p("gno"));
        for (State.Goods goods : state().goods) {
            if (goods.prodId.equals(prodId)) {
                JsonObject body = GSON.toJsonTree(goods).getAsJsonObject();
                body.addProperty("sid", goods.prodId);
                return sent(add(g, u, "11", body.toString()), null);
            }
        }
        throw fail("-1");
    }

    /** A post as the feed's GMsg: its author, body, likes and replies. */
    private static JsonObject row(State.Post p, State.User viewer) {
        State.User by = state().user(p.oid);
        return json("gmid", p.mid, "mid", p.mid, "gno", p.gno, "oid", p.oid, "nm", by == null ? null : by.nm,
                "img", by == null ? null : by.img, "tp", p.tp, "msg", p.msg, "lts", p.lts, "ults", p.lts,
                "fvr", p.likers.size(), "bf", viewer != null && p.likers.contains(viewer.oid) ? "Y" : "N",
                "rps", replies(p));
    }

    /** A post's comments and replies, oldest first, as TsRp. */
    private static JsonArray replies(State.Post p) {
        JsonArray rps = new JsonArray();
        List<State.Comment> cs = new ArrayList<>();
        for (State.Comment c : state().comments) {
            if (c.mid.equals(p.mid)) {
                cs.add(c);
            }
        }
        cs.sort((a, b) -> Long.compare(a.lts, b.lts));
        for (State.Comment c : cs) {
            State.User by = state().user(c.oid);
            State.User rel = c.oidRel == null ? null : state().user(c.oidRel);
            rps.add(json("cid", c.cid, "oid", c.oid, "mn", by == null ? null : by.nm, "oidRel", rel == null ? null : rel.oid,
                    "mnRel", rel == null ? null : rel.nm, "txt", c.txt));
        }
        return rps;
    }

    private static String reported(String gmid, String rtype) {
        if ("group".equals(rtype) && state().groups.containsKey(gmid)) {
            return "社群 " + state().groups.get(gmid).nm;
        }
        if ("user".equals(rtype) && state().user(gmid) != null) {
            return "用户 " + state().user(gmid).nm;
        }
        for (State.Msg m : state().msgs) {
            if (m.gmid.equals(gmid)) {
                return m.nm + " 的消息";
            }
        }
        throw fail("-1");
    }

    static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
