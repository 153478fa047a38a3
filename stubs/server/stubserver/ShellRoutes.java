// Stand-in server (see StubServer): the endpoints of the shell screens:
// sign-in by WeChat code, the guest group list, the profile and what the "mine" screens change in it
// (background, WeChat card, nickname, phone binding, payment password), the version check and the
// installer, the reply banner and reply lists, location, pending orders, top-up and start-up ads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.on;
import static stubserver.StubServer.state;

class ShellRoutes {
    static final String BASE = "http://127.0.0.1:" + StubServer.PORT;
    static final String HEAD_BUCKET = "yx-head";

    static void register() {
        // WeChat sign-in: the code WeChat issued names a WeChat account; its user (made on first
        // sign-in) gets a fresh token.
        on("/passport/wx/token", req -> {
            String openid = state().shell.wxCodes.remove(req.p("code"));
            if (req.p("client_id") == null || openid == null) {
                throw fail("-1");
            }
            String oid = state().shell.wxUsers.get(openid);
            State.User u = oid == null ? null : state().user(oid);
            boolean isNew = u == null;
            if (isNew) {
                u = state().addUser("微信用户" + state().users.size());
                state().shell.wxUsers.put(openid, u.oid);
                state().shell.newUsers.add(u.oid);
            } else {
                state().byToken.values().remove(u);
                u.token = java.util.UUID.randomUUID().toString();
                state().byToken.put(u.token, u);
            }
            return json("access_token", u.token, "token_type", u.token_type, "open_id", u.oid, "push_id", u.push_id,
                    "isNewUsr", isNew ? "Y" : "N", "newUsrGnos", isNew ? state().shell.newUserGnos : null,
                    "defaultJumpGno", state().shell.defaultGno);
        });
        // The group list: a guest sees the groups open to guests, a user the groups they are in.
        on("/god/friend/769175", req -> {
            State.User u = req.user();
            JsonArray groups = new JsonArray();
            for (State.Group g : state().groups.values()) {
                boolean guest = "anony".equals(u.token_type);
                if (guest ? state().shell.touristGnos.contains(g.gno) : g.members.contains(u.oid)) {
                    groups.add(StubServer.GSON.toJsonTree(g));
                }
            }
            // new: an account made by sign-in that has not yet joined every group new accounts join
            boolean isNew = false;
            for (String gno : state().shell.newUserGnos) {
                State.Group g = state().groups.get(gno);
                isNew |= state().shell.newUsers.contains(u.oid) && g != null && !g.members.contains(u.oid);
            }
            return json("groups", groups, "isNewUsr", isNew ? "Y" : "N");
        });
        on("/base/profile/v2/gUp", req -> profile(req.user()));
        on("/base/profile/v2/uNm", req -> {
            State.User u = req.user();
            if (req.p("nm") == null || req.p("nm").trim().isEmpty()) {
                throw fail("-1");
            }
            u.nm = req.p("nm").trim();
            return profile(u);
        });
        // The background picture: an object already put into the head bucket.
        on("/base/profile/v2/cbk", req -> {
            State.User u = req.user();
            String key = req.p("img");
            if (key == null || !state().files.containsKey(HEAD_BUCKET + "/" + key)) {
                throw fail("-1");
            }
            state().shell.profile(u.oid).bkImg = BASE + "/" + HEAD_BUCKET + "/" + key;
            return profile(u);
        });
        // The WeChat card: intro and up to two pictures, each an object in the head bucket or a
        // picture the card already has.
        on("/base/profile/v2/uWx", req -> {
            State.User u = req.user();
            ShellState.Profile p = state().shell.profile(u.oid);
            String intro = req.p("wxIntro");
            if (intro != null && intro.length() > 300) {
                throw fail("-2");
            }
            p.wxIntro = intro;
            p.wxImg1 = cardImage(p, req.p("wxImg1"));
            p.wxImg2 = cardImage(p, req.p("wxImg2"));
            return profile(u);
        });
        // Binding a phone: a code is sent to a number no one else has bound, then checked.
        on("/base/profile/v2/gBdm", req -> {
            State.User u = req.user();
            String ph = req.p("ph");
            if (ph == null || !ph.matches("1\\d{10}")) {
                throw fail("-1");
            }
            for (State.User other : state().users) {
                if (ph.equals(other.mp) && other != u) {
                    throw fail("-2");
                }
            }
            state().shell.smsCodes.put(ph, String.format("%06d", new Random().nextInt(1000000)));
            return json();
        });
        on("/base/profile/v2/sBdm", req -> {
            State.User u = req.user();
            String ph = req.p("ph");
            String code = state().shell.smsCodes.get(ph);
            if (code == null || !code.equals(req.p("pwp"))) {
                throw fail("-2");
            }
            state().shell.smsCodes.remove(ph);
            u.mp = ph;
            return json();
        });
        // Payment password: "0" when none is set yet, "-2" when one is.
        on("/base/pay/v2/ckSt", req -> {
            ShellState.Profile p = state().shell.profile(req.user().oid);
            if (p.payPwd != null && !p.payPwdReset) {
                throw fail("-2");
            }
            return json();
        });
        on("/base/pay/v2/ckPwd", req -> {
            ShellState.Profile p = state().shell.profile(req.user().oid);
            if (p.payPwd == null || !p.payPwd.equals(req.p("pwp"))) {
                throw fail("-2");
            }
            return json();
        });
        on("/base/pay/v2/uPwd", req -> {
            ShellState.Profile p = state().shell.profile(req.user().oid);
            if (req.p("pwp") == null || req.p("pwp").length() != 32) {
                throw fail("-1");
            }
            p.payPwd = req.p("pwp");
            p.payPwdReset = false;
            return json();
        });
        // A forgotten payment password: a code to the bound phone, which then allows a new one.
        on("/base/pay/v2/gCode", req -> {
            State.User u = req.user();
            if (u.mp == null) {
                throw fail("-2");
            }
            state().shell.smsCodes.put(u.mp, String.format("%06d", new Random().nextInt(1000000)));
            return json();
        });
        on("/base/pay/v2/vCode", req -> {
            State.User u = req.user();
            String code = u.mp == null ? null : state().shell.smsCodes.get(u.mp);
            if (code == null || !code.equals(req.p("pwp"))) {
                throw fail("-2");
            }
            state().shell.smsCodes.remove(u.mp);
            state().shell.profile(u.oid).payPwdReset = true;
            return json();
        });
        on("/base/profile/v2/gVer", req -> {
            ShellState.Version v = state().shell.version;
            return v == null ? json("code", 0) : json("code", v.code, "ver", v.ver, "desc", v.desc);
        });
        // Replies to the user's posts since they last read them, and the head of the newest replier.
        on("/god/groupMsg/092631", req -> {
            State.User u = req.user();
            List<State.Comment> unread = replies(u, state().shell.profile(u.oid).readRepliesLts, 0);
            State.User last = unread.isEmpty() ? null : state().user(unread.get(0).oid);
            return json("cnt", String.valueOf(unread.size()), "head", last == null || last.img == null ? "" : last.img);
        });
        // The unread replies themselves; reading them clears the banner.
        on("/god/groupMsg/533572", req -> {
            State.User u = req.user();
            ShellState.Profile p = state().shell.profile(u.oid);
            List<State.Comment> unread = replies(u, p.readRepliesLts, 0);
            p.readRepliesLts = System.currentTimeMillis();
            return json("datas", rows(unread));
        });
        // All replies to the user's posts (or to another user's, "oid"), newest first, 20 a page
        // before the cursor "lts".
        on("/god/groupMsgLive/getMyLogs", req -> page(req.user(), req.p("lts")));
        on("/god/groupMsgLive/getLogs", req -> {
            req.user();
            State.User of = state().user(req.p("oid"));
            if (of == null) {
                throw fail("-1");
            }
            return page(of, req.p("lts"));
        });
        // The feed's activity page (IntentUtils.enterAction): the replies to the posts of the user
        // "openId", newest first, as getMyLogs lists them.
        on("/god/groupMsgLive/537320", req -> {
            State.User of = state().user(req.p("openId"));
            if (of == null) {
                throw fail("-1");
            }
            StringBuilder body = new StringBuilder();
            for (State.Comment c : replies(of, 0, 0)) {
                State.User by = state().user(c.oid);
                body.append("<p>").append(by == null ? "" : by.nm).append("：").append(c.txt).append("</p>");
            }
            return FeedRoutes.page("动态", body.toString());
        });
        // LivingActionTraceService: the seconds the user watched a live room on a day ("d", yyyy-MM-dd).
        on("/god/groupLiveRoom/662365", req -> {
            state().shell.viewings.add(req.user().oid + "/" + req.p("gno") + "/" + req.p("d") + "/" + req.p("sec"));
            return json();
        });
        // FollowAct's wallet, asked at its start and on a C1 push (points changed): the user's points.
        on("/god/order/v2/gcf", req -> {
            double coins = state().chat.coins(req.user().oid);
            return json("coin", String.valueOf(coins), "coinStr", String.format("%.2f", coins));
        });
        // PushLimitService: the user's app left the screen, pushes to it are limited.
        on("/god/groupMsg/395082", req -> {
            state().shell.pushLimited.add(req.user().oid);
            return json();
        });
        on("/god/groupLiveRoom/605262", req -> {
            ShellState.Profile p = state().shell.profile(req.user().oid);
            p.lng = Double.parseDouble(req.p("lng"));
            p.lat = Double.parseDouble(req.p("lat"));
            p.street = req.p("street");
            p.city = req.p("city");
            p.prov = req.p("prov");
            p.state = req.p("state");
            return json();
        });
        on("/god/prod/520678", req -> {
            State.User u = req.user();
            return json("payNum", orders(u, "PAY"), "recNum", orders(u, "REC"));
        });
        // A top-up goes to the payment service, which is not rebuilt: it answers unpaid.
        on("/god/order/v2/charge", req -> {
            State.User u = req.user();
            state().shell.charges.add(u.oid + ":" + req.p("amt"));
            return json("paid", "N");
        });
        // Start-up ads for the places in "loc" (country, province, city) and those for everywhere.
        on("/god/ads/007226", req -> {
            req.user();
            String loc = req.p("loc") == null ? "" : req.p("loc");
            List<ShellState.Ad> ads = new ArrayList<>();
            for (ShellState.Ad ad : state().shell.ads) {
                if ("ALL".equals(ad.locate) || (!ad.locate.isEmpty() && loc.contains(ad.locate))) {
                    ads.add(ad);
                }
            }
            return json("datas", ads);
        });
        // LogActionSyncService: the action logs, {"txt":[rows]} in "db"; no token.
        on("/bd/data/v1/send", req -> {
            for (com.google.gson.JsonElement row : StubServer.GSON.fromJson(req.p("db"), JsonObject.class).getAsJsonArray("txt")) {
                state().shell.actionLogs.add(row.getAsJsonObject());
            }
            return json();
        });
        // MsgBtnStatePublicBizService: the send buttons of the user's groups that have their own, then
        // the expression catalog.
        on("/god/groupMsgTemp/726957", req -> {
            State.User u = req.user();
            JsonArray gcd = new JsonArray();
            for (State.Group g : state().groups.values()) {
                List<java.util.Map<String, String>> btns = state().shell.groupBtns.get(g.gno);
                if (btns != null && g.members.contains(u.oid)) {
                    gcd.add(json("gcid", g.gno, "gmts", btns));
                }
            }
            return json("gcd", gcd);
        });
        on("/god/groupMsg/163928", req -> {
            req.user();
            return json("catalog", state().shell.expressions);
        });
        // UpdateAdOnceService: the labels the user was given.
        on("/god/friend/612231", req -> {
            State.User u = req.user();
            JsonArray labels = new JsonArray();
            for (String l : state().shell.profile(u.oid).labels) {
                labels.add(json("oid", u.oid, "labelName", l));
            }
            return json("userLabels", labels);
        });
    }

    /** The profile as LoginUser reads it, with the menus of the "mine" tab and the order counts. */
    static JsonObject profile(State.User u) {
        ShellState.Profile p = state().shell.profile(u.oid);
        JsonObject o = json("uoid", u.oid, "nm", u.nm, "img", u.img, "mp", u.mp, "bno", u.oid, "tips", p.tips,
                "bkImg", p.bkImg != null ? p.bkImg : BASE + "/" + HEAD_BUCKET + "/default_bg.jpg", "nhWebUrl", p.nhWebUrl, "ambId", p.ambId, "wxIntro", p.wxIntro,
                "wxImg1", p.wxImg1, "wxImg2", p.wxImg2,
                "wurl", BASE + "/web/wallet?access_token=", "ourl", BASE + "/web/orders?access_token=");
        JsonArray menus = new JsonArray();
        menus.add(json("m_name", "我的钱包", "m_icon", BASE + "/" + HEAD_BUCKET + "/icon_coin", "m_url", "mine_coin"));
        menus.add(json("m_name", "充值", "m_icon", BASE + "/" + HEAD_BUCKET + "/icon_charge", "m_url", "mine_charge"));
        menus.add(json("m_name", "我的订单", "m_icon", BASE + "/" + HEAD_BUCKET + "/icon_record", "m_url", "mine_record"));
        o.add("extMenus", menus);
        JsonArray sub = new JsonArray();
        String[][] rows = {{"待付款", "PAY"}, {"待履行", "REC"}, {"已完成", "DONE"}};
        for (String[] r : rows) {
            sub.add(json("m_name", r[0], "m_value", String.valueOf(orders(u, r[1])), "m_url", BASE + "/web/orders?st=" + r[1]));
        }
        o.add("extSubMenus", sub);
        return o;
    }

    private static String cardImage(ShellState.Profile p, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (state().files.containsKey(HEAD_BUCKET + "/" + name)) {
            return BASE + "/" + HEAD_BUCKET + "/" + name;
        }
        for (String kept : new String[]{p.wxImg1, p.wxImg2}) {
            if (kept != null && kept.endsWith("/" + name)) {
                return kept;
            }
        }
        throw fail("-2");
    }

    private static int orders(State.User u, String st) {
        int n = 0;
        for (ShellState.Order o : state().shell.orders) {
            if (o.oid.equals(u.oid) && o.st.equals(st)) {
                n++;
            }
        }
        return n;
    }

    /** Replies by others to u's posts after lts (newest first), those before `before` when it is set. */
    private static List<State.Comment> replies(State.User u, long after, long before) {
        List<State.Comment> out = new ArrayList<>();
        for (State.Comment c : state().comments) {
            State.Post post = null;
            for (State.Post p : state().posts) {
                if (p.mid.equals(c.mid)) {
                    post = p;
                }
            }
            if (post != null && post.oid.equals(u.oid) && !c.oid.equals(u.oid) && c.lts > after
                    && (before == 0 || c.lts < before)) {
                out.add(c);
            }
        }
        out.sort((a, b) -> Long.compare(b.lts, a.lts));
        return out;
    }

    private static JsonArray rows(List<State.Comment> comments) {
        JsonArray rows = new JsonArray();
        for (State.Comment c : comments) {
            State.User by = state().user(c.oid);
            JsonObject row = StubServer.GSON.toJsonTree(c).getAsJsonObject();
            row.addProperty("gmid", c.mid);
            row.addProperty("nm", by == null ? "" : by.nm);
            row.addProperty("img", by == null ? "" : by.img);
            rows.add(row);
        }
        return rows;
    }

    private static JsonObject page(State.User u, String lts) {
        List<State.Comment> all = replies(u, 0, lts == null ? 0 : Long.parseLong(lts));
        List<State.Comment> page = all.subList(0, Math.min(20, all.size()));
        String next = page.isEmpty() ? lts : String.valueOf(page.get(page.size() - 1).lts);
        return json("datas", rows(page), "nextLts", next);
    }
}
