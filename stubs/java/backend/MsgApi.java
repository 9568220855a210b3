// Stand-in for the app's backend: system notices and unread counters, message settings, the shop's paid push
// messages, and the endorsement positions a shop sells and the users it invites to hold them.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** msg/ (except reply_me_list) and endorsement_location/ endpoints. */
final class MsgApi {

    static final String[] NOTICE_KEYS = {"chat_msg_notice", "strange_msg_notice", "spokesman_msg_notice",
            "comment_msg_notice", "fucus_msg_notice"};

    private MsgApi() {
    }

    static void register(Map<String, BackendServer.Handler> m) {
        m.put("msg/index", MsgApi::notices);
        m.put("msg/detail", MsgApi::detail);
        m.put("msg/mainIndex", MsgApi::mainIndex);
        m.put("msg/msgCount", r -> Rec.of("msg_count", unread(r, r.me())));
        m.put("msg/my_msg", MsgApi::myMsg);
        m.put("msg/my_msg_list", MsgApi::myMsgList);
        m.put("msg/msg_detail_list", MsgApi::sentList);
        m.put("msg/msg_price_list", MsgApi::msgPrices);
        m.put("msg/create_order", MsgApi::msgOrder);
        m.put("msg/apply_for", MsgApi::applyFor);
        m.put("msg/getConfig", r -> r.me().pick(NOTICE_KEYS));
        m.put("msg/editConfig", MsgApi::editConfig);
        m.put("msg/checkGreet", MsgApi::checkGreet);
        m.put("endorsement_location/index", MsgApi::positionIndex);
        m.put("endorsement_location/shop_endorsement", MsgApi::shopEndorsers);
        m.put("endorsement_location/invite_list", MsgApi::inviteList);
        m.put("endorsement_location/invite", MsgApi::invite);
        m.put("endorsement_location/record", MsgApi::inviteRecord);
        m.put("endorsement_location/invite_me_list", MsgApi::inviteMeList);
        m.put("endorsement_location/agree", MsgApi::agree);
        m.put("endorsement_location/my_endorsement_list", MsgApi::myEndorsements);
        m.put("endorsement_location/move", r -> move(r, false));
        m.put("endorsement_location/user_move", r -> move(r, true));
        m.put("endorsement_location/relieve", r -> relieve(r, false));
        m.put("endorsement_location/user_relieve", r -> relieve(r, true));
        m.put("endorsement_location/renew", MsgApi::renewInfo);
        m.put("endorsement_location/create_order", MsgApi::renewOrder);
        m.put("endorsement_location/buy_endorsement", r -> {
            r.myShop();
            return Rec.of("price", r.db.config.s("endorsement_price"));
        });
        m.put("endorsement_location/buy_endorsement_create_order", MsgApi::buyOrder);
    }

    // ---- notices ----

    private static List<Rec> noticesOf(Store db, int uid) {
        return db.notices.newest(n -> n.i("uid") == 0 || n.i("uid") == uid);
    }

    private static int unreadNotices(Store db, int uid) {
        int n = 0;
        for (Rec x : noticesOf(db, uid)) {
            if (!db.noticeRead.contains(Store.key(uid, x.i("msg_id")))) {
                n++;
            }
        }
        return n;
    }

    static int unread(Req r, Rec me) {
        return unreadNotices(r.db, me.i("uid")) + me.i("unread_focus") + me.i("unread_endorsement")
                + me.i("unread_comment");
    }

    private static Object notices(Req r) {
        int uid = r.me().i("uid");
        List<Rec> out = new ArrayList<>();
        for (Rec n : noticesOf(r.db, uid)) {
            out.add(Rec.of("msg_id", n.i("msg_id"), "title", n.s("title"), "content", n.s("content"),
                    "create_time", Store.time(n.l("ctime")), "time", Store.time(n.l("ctime")),
                    "is_read", r.db.noticeRead.contains(Store.key(uid, n.i("msg_id"))) ? 1 : 0));
        }
        Rec page = r.page(out);
        for (Object o : (List<?>) page.get("list")) {
            r.db.noticeRead.add(Store.key(uid, ((Rec) o).i("msg_id")));
        }
        return page;
    }

    private static Object detail(Req r) {
        int uid = r.me().i("uid");
        Rec n = r.db.notices.get(r.i("msg_id"));
        if (n == null || (n.i("uid") != 0 && n.i("uid") != uid)) {
            throw Req.fail("消息不存在");
        }
        r.db.noticeRead.add(Store.key(uid, n.i("msg_id")));
        return Rec.of("msg_id", n.i("msg_id"), "title", n.s("title"), "content", n.s("content"),
                "create_time", Store.time(n.l("ctime")), "file", n.recs("file"));
    }

    private static Object mainIndex(Req r) {
        Rec me = r.me();
        List<Rec> all = noticesOf(r.db, me.i("uid"));
        Rec latest = all.isEmpty() ? null : all.get(0);
        return Rec.of("system_num", unreadNotices(r.db, me.i("uid")), "focus_num", me.i("unread_focus"),
                "endorsement_num", me.i("unread_endorsement"), "comment_num", me.i("unread_comment"),
                "msg", latest == null ? "" : latest.s("title"),
                "format_time", latest == null ? "" : Store.time(latest.l("ctime")));
    }

    private static Object editConfig(Req r) {
        Rec me = r.me();
        boolean any = false;
        for (String k : NOTICE_KEYS) {
            if (r.has(k)) {
                me.put(k, r.i(k) == 1 ? 1 : 0);
                any = true;
            }
        }
        if (!any) {
            throw Req.fail("没有要修改的设置");
        }
        return r.ok("设置成功", me.pick(NOTICE_KEYS));
    }

    private static Object checkGreet(Req r) {
        Rec me = r.me();
        Rec u = r.db.user(r.i("uid"));
        if (u == null) {
            throw Req.fail("用户不存在");
        }
        int a = me.i("uid");
        int b = u.i("uid");
        if (r.db.blocked(b, a)) {
            return r.ok("对方已将你拉黑，不能聊天", Rec.of("status", 0));
        }
        if (r.db.blocked(a, b)) {
            return r.ok("你已将对方拉黑，不能聊天", Rec.of("status", 0));
        }
        boolean friends = r.db.follows(a, b) && r.db.follows(b, a);
        if (!friends && u.i("strange_msg_notice") == 0 && a != b) {
            return r.ok("对方不接收陌生人消息", Rec.of("status", 0));
        }
        return r.ok("可以聊天", Rec.of("status", 1));
    }

    // ---- shop push messages ----

    private static Object myMsg(Req r) {
        Rec shop = r.myShop();
        return Rec.of("pic", shop.s("shop_sign_pic"), "shop_name", shop.s("shop_name"), "left_num", shop.i("left_num"));
    }

    private static Object myMsgList(Req r) {
        Rec shop = r.myShop();
        List<Rec> out = new ArrayList<>();
        for (Rec p : r.db.pushApps.newest(p -> p.i("shop_id") == shop.i("shop_id"))) {
            out.add(Rec.of("id", p.i("id"), "title", p.s("title"), "content", p.s("content"), "pic", p.s("pic"),
                    "create_time", Store.time(p.l("ctime")), "status", p.i("status"), "num", p.i("num"),
                    "true_num", p.i("true_num")));
        }
        return r.page(out);
    }

    private static Object sentList(Req r) {
        Rec shop = r.myShop();
        List<Rec> out = new ArrayList<>();
        for (Rec n : r.db.notices.newest(n -> n.i("from_shop") == shop.i("shop_id"))) {
            Rec u = r.db.user(n.i("uid"));
            out.add(Rec.of("msg_id", n.i("msg_id"), "uid", n.i("uid"), "username", u == null ? "" : u.s("username"),
                    "avatar", u == null ? "" : u.s("avatar"), "title", n.s("title"), "content", n.s("content"),
                    "is_read", r.db.noticeRead.contains(Store.key(n.i("uid"), n.i("msg_id"))) ? 1 : 0,
                    "create_time", Store.time(n.l("ctime"))));
        }
        return r.page(out);
    }

    private static Object msgPrices(Req r) {
        List<Rec> out = new ArrayList<>();
        for (Rec p : r.db.msgPlans.rows.values()) {
            out.add(Rec.of("id", String.valueOf(p.i("id")), "num", p.i("num"), "price", p.s("price")));
        }
        return Req.all(out);
    }

    private static Object msgOrder(Req r) {
        Rec me = r.me();
        Rec shop = r.myShop();
        Rec plan = r.db.msgPlans.get(r.i("id"));
        if (plan == null) {
            throw Req.fail("请选择消息套餐");
        }
        return UserApi.order(r, me, "msg", String.valueOf(plan.i("id")), shop, plan.s("price"));
    }

    /** Sends the shop's message to the users who collected the shop, using up the shop's quota. */
    private static Object applyFor(Req r) {
        Rec shop = r.myShop();
        int num = r.i("num");
        String title = r.need("title", "请输入消息标题");
        String content = r.need("content", "请输入消息内容");
        if (num <= 0) {
            throw Req.fail("请输入发送条数");
        }
        if (num > shop.i("left_num")) {
            throw Req.fail("剩余消息条数不足，请先购买");
        }
        int sent = 0;
        for (String k : r.db.shopCollects.keySet()) {
            if (sent < num && k.endsWith(":" + shop.i("shop_id"))) {
                Rec n = r.db.notice(Store.toInt(k.substring(0, k.indexOf(':'))), title, content,
                        r.has("pic") ? java.util.Collections.singletonList(r.s("pic")) : null);
                n.put("from_shop", shop.i("shop_id"));
                sent++;
            }
        }
        shop.put("left_num", shop.i("left_num") - sent);
        r.db.pushApps.add(Rec.of("shop_id", shop.i("shop_id"), "title", title, "content", content, "pic", r.s("pic"),
                "num", num, "true_num", sent, "status", 2));
        return r.ok("发送成功", Rec.of("true_num", sent, "left_num", shop.i("left_num")));
    }

    // ---- endorsement positions ----

    static Rec addPosition(Store db, Rec shop) {
        int n = db.positions.where(p -> p.i("shop_id") == shop.i("shop_id")).size() + 1;
        return db.positions.add(Rec.of("shop_id", shop.i("shop_id"), "location_name", "代言位" + n, "sort", n,
                "end_time", Store.now() + db.config.i("endorsement_days") * 86400L, "uid", 0, "usort", 0));
    }

    private static boolean active(Rec p) {
        return p.l("end_time") >= Store.now();
    }

    private static List<Rec> positionsOf(Store db, int shopId) {
        List<Rec> out = db.positions.where(p -> p.i("shop_id") == shopId);
        out.sort(Comparator.comparingInt(p -> p.i("sort")));
        return out;
    }

    private static Rec holder(Store db, Rec p) {
        Rec u = db.user(p.i("uid"));
        if (u == null) {
            return null;
        }
        return Rec.of("uid", u.i("uid"), "username", u.s("username"), "pic", u.s("avatar"), "avatar", u.s("avatar"),
                "focus_num", db.focusNum(u.i("uid")), "fans_num", db.fansNum(u.i("uid")));
    }

    private static Object positionIndex(Req r) {
        int viewer = r.meId();
        Rec shop;
        if (r.i("uid") > 0 && r.i("uid") != viewer) {
            shop = r.db.shopOf(r.i("uid"));
            if (shop == null) {
                throw Req.fail("店铺不存在");
            }
        } else {
            shop = r.myShop();
        }
        boolean owner = shop.i("uid") == viewer;
        List<Rec> out = new ArrayList<>();
        for (Rec p : positionsOf(r.db, shop.i("shop_id"))) {
            if (!owner && (p.i("uid") == 0 || !active(p))) {
                continue;
            }
            out.add(Rec.of("endorsement_id", p.i("endorsement_id"), "location_name", p.s("location_name"),
                    "end_time", Store.day(p.l("end_time")), "is_expire", active(p) ? 0 : 1, "user", holder(r.db, p)));
        }
        Rec page = r.page(out);
        page.put("count", owner ? out.size() : page.get("count"));
        return page;
    }

    private static Object shopEndorsers(Req r) {
        Rec shop = r.shop();
        List<Rec> out = new ArrayList<>();
        for (Rec p : positionsOf(r.db, shop.i("shop_id"))) {
            if (p.i("uid") > 0 && active(p)) {
                out.add(holder(r.db, p));
            }
        }
        return Req.all(out);
    }

    private static Rec ownPosition(Req r, String key) {
        Rec shop = r.myShop();
        Rec p = r.db.positions.get(r.i(key));
        if (p == null || p.i("shop_id") != shop.i("shop_id")) {
            throw Req.fail("代言位不存在");
        }
        return p;
    }

    private static Object inviteList(Req r) {
        Rec p = ownPosition(r, "endorsement_id");
        List<Rec> out = new ArrayList<>();
        if (r.i("type") == 2) {
            for (Rec inv : r.db.invites.newest(i -> i.i("endorsement_id") == p.i("endorsement_id"))) {
                Rec u = r.db.user(inv.i("to_uid"));
                out.add(r.db.userCard(u, r.meId()).with("status", inv.i("status"))
                        .with("create_time", Store.time(inv.l("ctime"))));
            }
        } else {
            List<Rec> candidates = r.db.users.where(u -> u.i("role") == 1
                    && r.db.positions.where(x -> x.i("shop_id") == p.i("shop_id") && x.i("uid") == u.i("uid")).isEmpty()
                    && r.db.invites.where(i -> i.i("endorsement_id") == p.i("endorsement_id")
                    && i.i("to_uid") == u.i("uid") && i.i("status") == 0).isEmpty());
            candidates.sort(Comparator.comparingInt(u -> -r.db.fansNum(u.i("uid"))));
            for (Rec u : candidates) {
                out.add(r.db.userCard(u, r.meId()));
            }
        }
        return r.page(out);
    }

    private static Object invite(Req r) {
        Rec p = ownPosition(r, "endorsement_id");
        Rec u = r.db.user(r.i("to_uid"));
        if (u == null) {
            throw Req.fail("用户不存在");
        }
        if (u.i("uid") == r.meId()) {
            throw Req.fail("不能邀请自己");
        }
        if (!active(p)) {
            throw Req.fail("该代言位已过期，请先续费");
        }
        if (p.i("uid") > 0) {
            throw Req.fail("该代言位已有代言人");
        }
        if (!r.db.invites.where(i -> i.i("endorsement_id") == p.i("endorsement_id") && i.i("to_uid") == u.i("uid")
                && i.i("status") == 0).isEmpty()) {
            throw Req.fail("已邀请过该用户，请等待回复");
        }
        r.db.invites.add(Rec.of("endorsement_id", p.i("endorsement_id"), "shop_id", p.i("shop_id"),
                "to_uid", u.i("uid"), "status", 0));
        r.db.bump(u.i("uid"), "unread_endorsement");
        return r.ok("邀请成功", new Rec());
    }

    private static Object inviteRecord(Req r) {
        Rec shop = r.myShop();
        List<Rec> out = new ArrayList<>();
        for (Rec inv : r.db.invites.newest(i -> i.i("shop_id") == shop.i("shop_id"))) {
            Rec u = r.db.user(inv.i("to_uid"));
            Rec p = r.db.positions.get(inv.i("endorsement_id"));
            out.add(Rec.of("uid", u.i("uid"), "username", u.s("username"), "avatar", u.s("avatar"),
                    "location_name", p == null ? "" : p.s("location_name"), "status", inv.i("status"),
                    "create_time", Store.time(inv.l("ctime"))));
        }
        return r.page(out);
    }

    private static Object inviteMeList(Req r) {
        Rec me = r.me();
        List<Rec> out = new ArrayList<>();
        for (Rec inv : r.db.invites.newest(i -> i.i("to_uid") == me.i("uid") && i.i("status") == 0)) {
            Rec s = r.db.shops.get(inv.i("shop_id"));
            Rec p = r.db.positions.get(inv.i("endorsement_id"));
            out.add(Rec.of("record_endorsement_id", inv.i("record_endorsement_id"), "shop_id", s.i("shop_id"),
                    "shop_name", s.s("shop_name"), "pic", s.s("shop_sign_pic"), "tel", s.s("tel"),
                    "location_name", p == null ? "" : p.s("location_name"), "create_time", Store.time(inv.l("ctime"))));
        }
        me.put("unread_endorsement", 0);
        return r.page(out);
    }

    private static Object agree(Req r) {
        Rec me = r.me();
        Rec inv = r.db.invites.get(r.i("record_endorsement_id"));
        if (inv == null || inv.i("to_uid") != me.i("uid") || inv.i("status") != 0) {
            throw Req.fail("邀请不存在或已处理");
        }
        if (r.i("type") == 2) {
            inv.put("status", 2);
            return r.ok("已拒绝邀请", new Rec());
        }
        Rec p = r.db.positions.get(inv.i("endorsement_id"));
        if (p == null || p.i("uid") > 0 || !active(p)) {
            inv.put("status", 3);
            throw Req.fail("该代言位已失效");
        }
        int max = 0;
        for (Rec x : r.db.positions.where(x -> x.i("uid") == me.i("uid"))) {
            max = Math.max(max, x.i("usort"));
        }
        p.put("uid", me.i("uid"));
        p.put("usort", max + 1);
        p.put("hold_time", Store.now());
        inv.put("status", 1);
        for (Rec other : r.db.invites.where(i -> i.i("endorsement_id") == p.i("endorsement_id") && i.i("status") == 0)) {
            other.put("status", 3);
        }
        return r.ok("已接受邀请", new Rec());
    }

    private static Object myEndorsements(Req r) {
        Rec u = r.userOrMe("uid");
        List<Rec> held = r.db.positions.where(p -> p.i("uid") == u.i("uid") && active(p));
        held.sort(Comparator.comparingInt(p -> p.i("usort")));
        List<Rec> out = new ArrayList<>();
        for (Rec p : held) {
            Rec s = r.db.shops.get(p.i("shop_id"));
            out.add(Rec.of("user_endorsement_id", p.i("endorsement_id"), "shop_id", s.i("shop_id"),
                    "shop_name", s.s("shop_name"), "pic", s.s("shop_sign_pic"),
                    "like_num", ShopApi.collectNum(r.db, s.i("shop_id")),
                    "comment_num", ShopApi.commentNum(r.db, s.i("shop_id")), "end_time", Store.day(p.l("end_time"))));
        }
        return r.page(out);
    }

    private static Object move(Req r, boolean userSide) {
        List<Rec> list;
        Rec p;
        String sortKey = userSide ? "usort" : "sort";
        if (userSide) {
            Rec me = r.me();
            p = r.db.positions.get(r.i("user_endorsement_id"));
            if (p == null || p.i("uid") != me.i("uid")) {
                throw Req.fail("代言不存在");
            }
            list = r.db.positions.where(x -> x.i("uid") == me.i("uid"));
        } else {
            p = ownPosition(r, "endorsement_id");
            list = r.db.positions.where(x -> x.i("shop_id") == p.i("shop_id"));
        }
        list.sort(Comparator.comparingInt(x -> x.i(sortKey)));
        int at = list.indexOf(p);
        int to = r.i("type") == 1 ? at - 1 : at + 1;
        if (to < 0) {
            throw Req.fail("已经是第一个了");
        }
        if (to >= list.size()) {
            throw Req.fail("已经是最后一个了");
        }
        for (int n = 0; n < list.size(); n++) {
            list.get(n).put(sortKey, n + 1);
        }
        Rec other = list.get(to);
        other.put(sortKey, at + 1);
        p.put(sortKey, to + 1);
        return r.ok("移动成功", new Rec());
    }

    private static Object relieve(Req r, boolean userSide) {
        Rec p;
        if (userSide) {
            p = r.db.positions.get(r.i("user_endorsement_id"));
            if (p == null || p.i("uid") != r.me().i("uid")) {
                throw Req.fail("代言不存在");
            }
        } else {
            p = ownPosition(r, "endorsement_id");
            if (p.i("uid") == 0) {
                throw Req.fail("该代言位暂无代言人");
            }
        }
        p.put("uid", 0);
        p.put("usort", 0);
        return r.ok("已解除代言", new Rec());
    }

    private static Object renewInfo(Req r) {
        Rec shop = r.myShop();
        List<Rec> out = new ArrayList<>();
        for (Rec p : positionsOf(r.db, shop.i("shop_id"))) {
            out.add(Rec.of("endorsement_id", String.valueOf(p.i("endorsement_id")), "location_name", p.s("location_name"),
                    "end_time", Store.day(p.l("end_time"))));
        }
        return Rec.of("price", r.db.config.s("endorsement_price"), "list", out);
    }

    private static String times(String price, int n) {
        return new BigDecimal(price).multiply(BigDecimal.valueOf(n)).toPlainString();
    }

    private static Object renewOrder(Req r) {
        Rec me = r.me();
        Rec shop = r.myShop();
        List<Integer> ids = Store.idList(r.s("endorsement_id_str"));
        if (ids.isEmpty()) {
            throw Req.fail("请选择要续费的代言位");
        }
        for (int id : ids) {
            Rec p = r.db.positions.get(id);
            if (p == null || p.i("shop_id") != shop.i("shop_id")) {
                throw Req.fail("代言位不存在");
            }
        }
        StringBuilder target = new StringBuilder();
        for (int id : ids) {
            target.append(target.length() > 0 ? "," : "").append(id);
        }
        return UserApi.order(r, me, "endorse_renew", target.toString(), shop,
                times(r.db.config.s("endorsement_price"), ids.size()));
    }

    private static Object buyOrder(Req r) {
        Rec me = r.me();
        Rec shop = r.myShop();
        int num = r.i("num");
        if (num < 1 || num > 50) {
            throw Req.fail("购买数量为1-50个");
        }
        return UserApi.order(r, me, "endorse_buy", String.valueOf(num), shop,
                times(r.db.config.s("endorsement_price"), num));
    }
}
