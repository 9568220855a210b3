// Stand-in for the app's backend: works (posts of users and shops) with likes, collects and comments, shop
// check-in reviews and their appeals, and the circle feed.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** works/, comment/, activity/circle_list and msg/reply_me_list endpoints. */
final class WorksApi {

    /** Check-ins one user may post per day. */
    static final int CHECK_INS_PER_DAY = 3;

    private WorksApi() {
    }

    static void register(Map<String, BackendServer.Handler> m) {
        m.put("works/hot", WorksApi::hot);
        m.put("works/nearUserWorks", WorksApi::near);
        m.put("works/getList", WorksApi::getList);
        m.put("works/collectList", WorksApi::collectList);
        m.put("works/info", WorksApi::info);
        m.put("works/publish", WorksApi::publish);
        m.put("works/deleteWork", WorksApi::delete);
        m.put("works/like", r -> toggle(r, r.db.workLikes, true, "点赞成功", "is_like"));
        m.put("works/unlike", r -> toggle(r, r.db.workLikes, false, "已取消点赞", "is_like"));
        m.put("works/collect", r -> toggle(r, r.db.workCollects, true, "收藏成功", "is_collect"));
        m.put("works/uncollect", r -> toggle(r, r.db.workCollects, false, "已取消收藏", "is_collect"));
        m.put("comment/comment_list", WorksApi::commentList);
        m.put("comment/comment", WorksApi::comment);
        m.put("comment/reply", WorksApi::reply);
        m.put("comment/del", WorksApi::deleteComment);
        m.put("comment/myCommentList", WorksApi::myCheckIns);
        m.put("comment/comment_me_list", WorksApi::shopCheckIns);
        m.put("comment/shop_comment", WorksApi::checkIn);
        m.put("comment/is_can_shop_comment", WorksApi::canCheckIn);
        m.put("comment/appeal", WorksApi::appeal);
        m.put("comment/shop_reply", WorksApi::shopReply);
        m.put("activity/circle_list", WorksApi::circle);
        m.put("msg/reply_me_list", WorksApi::replyMe);
    }

    static int count(Iterable<String> set, int id) {
        int n = 0;
        for (String k : set) {
            if (k.endsWith(":" + id)) {
                n++;
            }
        }
        return n;
    }

    static int likeNum(Store db, int wid) {
        return count(db.workLikes, wid);
    }

    static int commentNum(Store db, int wid) {
        return db.workComments.where(c -> c.i("works_id") == wid).size();
    }

    /** Whether the viewer and the author block each other. */
    static boolean hidden(Store db, Rec viewer, int author) {
        return viewer != null && (db.blocked(viewer.i("uid"), author) || db.blocked(author, viewer.i("uid")));
    }

    static Rec work(Req r, String key) {
        Rec w = r.db.works.get(r.i(key));
        if (w == null) {
            throw Req.fail("作品不存在");
        }
        return w;
    }

    /** The row fields every work list shows. */
    static Rec row(Store db, Rec w, Rec viewer) {
        int wid = w.i("works_id");
        Rec u = db.user(w.i("uid"));
        Rec shop = db.shops.get(w.i("shop_id"));
        boolean byShop = w.i("role") == 2 && shop != null;
        Rec out = Rec.of("works_id", wid, "role", w.i("role"), "uid", w.i("uid"), "shop_id", w.i("shop_id"),
                "shop_name", shop == null ? "" : shop.s("shop_name"),
                "username", byShop ? shop.s("shop_name") : u.s("username"),
                "avatar", byShop ? shop.s("shop_sign_pic") : u.s("avatar"),
                "desc", w.s("desc"), "is_top", w.i("is_top"), "file", w.recs("file"),
                "like_num", likeNum(db, wid), "comment_num", commentNum(db, wid),
                "is_like", viewer != null && db.workLikes.contains(Store.key(viewer.i("uid"), wid)) ? 1 : 0,
                "distance", byShop ? db.distance(viewer, shop.d("longitude"), shop.d("latitude"))
                        : db.distance(viewer, w.d("longitude"), w.d("latitude")),
                "create_time", Store.time(w.l("ctime")));
        out.put("name", out.get("username"));
        return out;
    }

    private static double score(Store db, Rec w) {
        int wid = w.i("works_id");
        return likeNum(db, wid) * 2 + commentNum(db, wid) * 3 + count(db.workCollects, wid) * 2 + w.i("views")
                + w.i("works_id") * 1e-6;
    }

    private static boolean matches(Rec row, String key) {
        return key.isEmpty() || row.s("desc").contains(key) || row.s("username").contains(key)
                || row.s("shop_name").contains(key);
    }

    private static Object hot(Req r) {
        Rec me = r.meOrNull();
        List<Rec> ws = new ArrayList<>(r.db.works.where(w -> !hidden(r.db, me, w.i("uid"))));
        ws.sort(Comparator.comparingDouble(w -> -score(r.db, w)));
        List<Rec> out = new ArrayList<>();
        for (Rec w : ws) {
            Rec row = row(r.db, w, me);
            if (!matches(row, r.s("key"))) {
                continue;
            }
            Rec shop = r.db.shops.get(w.i("shop_id"));
            if (w.i("role") == 2 && shop != null) {
                row.put("is_vip", r.db.isVip(shop) ? 1 : 0);
                row.put("is_focus", ShopApi.collected(r.db, me, shop.i("shop_id")) ? 1 : 0);
                row.put("fans_num", ShopApi.collectNum(r.db, shop.i("shop_id")));
            } else {
                row.put("is_vip", r.db.isVip(r.db.user(w.i("uid"))) ? 1 : 0);
                row.put("is_focus", row.i("is_like"));
                row.put("fans_num", row.i("like_num"));
            }
            out.add(row);
        }
        return r.page(out);
    }

    private static Object near(Req r) {
        Rec me = r.meOrNull();
        int sex = r.i("sex");
        String label = r.s("label");
        List<Rec> ws = r.db.works.newest(w -> w.i("role") == 1 && !hidden(r.db, me, w.i("uid")));
        ws.sort(Comparator.comparingDouble(w -> r.db.meters(me, w.d("longitude"), w.d("latitude"))));
        List<Rec> out = new ArrayList<>();
        for (Rec w : ws) {
            Rec u = r.db.user(w.i("uid"));
            if ((sex == 1 || sex == 2) && u.i("sex") != sex) {
                continue;
            }
            if (!label.isEmpty()) {
                boolean has = false;
                for (int id : w.ids("label_ids")) {
                    Rec l = r.db.labels.get(id);
                    has |= l != null && l.s("label_name").equals(label);
                }
                if (!has) {
                    continue;
                }
            }
            Rec row = row(r.db, w, me);
            if (!matches(row, r.s("key"))) {
                continue;
            }
            row.put("sex", u.i("sex"));
            row.put("age", u.i("age"));
            row.put("is_vip", r.db.isVip(u) ? 1 : 0);
            row.put("is_focus", row.i("is_like"));
            row.put("endorsement_count", r.db.positions.where(p -> p.i("uid") == u.i("uid")).size());
            out.add(row);
        }
        return r.page(out);
    }

    private static Object getList(Req r) {
        Rec me = r.meOrNull();
        Rec start = r.i("work_id") > 0 ? work(r, "work_id") : null;
        int shopId;
        int uid;
        if (start != null) {
            shopId = start.i("role") == 2 ? start.i("shop_id") : 0;
            uid = start.i("uid");
        } else if (r.has("shop_id")) {
            shopId = r.shop().i("shop_id");
            uid = 0;
        } else {
            Rec u = r.userOrMe("uid");
            Rec own = u.i("role") == 2 ? r.db.shopOf(u.i("uid")) : null;
            shopId = own == null ? 0 : own.i("shop_id");
            uid = u.i("uid");
        }
        List<Rec> ws = r.db.works.newest(w -> shopId > 0 ? w.i("role") == 2 && w.i("shop_id") == shopId
                : w.i("uid") == uid && w.i("role") == 1);
        ws.sort(Comparator.comparingInt(w -> -w.i("is_top")));
        if (start != null) {
            ws.remove(start);
            ws.add(0, start);
        }
        List<Rec> out = new ArrayList<>();
        for (Rec w : ws) {
            out.add(row(r.db, w, me));
        }
        return r.page(out, start != null ? 20 : 10);
    }

    private static Object collectList(Req r) {
        Rec u = r.userOrMe("uid");
        Rec me = r.meOrNull();
        List<Rec> out = new ArrayList<>();
        for (Rec w : r.db.works.newest(w -> r.db.workCollects.contains(Store.key(u.i("uid"), w.i("works_id"))))) {
            out.add(row(r.db, w, me));
        }
        return r.page(out);
    }

    private static Object info(Req r) {
        Rec me = r.meOrNull();
        Rec w = work(r, "work_id");
        if (hidden(r.db, me, w.i("uid"))) {
            throw Req.fail("作品不存在");
        }
        w.put("views", w.i("views") + 1);
        Rec u = r.db.user(w.i("uid"));
        Rec out = row(r.db, w, me);
        int viewer = me == null ? 0 : me.i("uid");
        out.put("sex", u.i("sex"));
        out.put("age", u.i("age"));
        out.put("constellation", u.s("constellation"));
        out.put("is_focus", viewer > 0 && r.db.follows(viewer, u.i("uid")) ? 1 : 0);
        out.put("is_collect", r.db.workCollects.contains(Store.key(viewer, w.i("works_id"))) ? 1 : 0);
        out.put("views", w.i("views"));
        List<Rec> labels = new ArrayList<>();
        for (int id : w.ids("label_ids")) {
            Rec l = r.db.labels.get(id);
            if (l != null) {
                labels.add(l.pick("label_id", "label_name"));
            }
        }
        out.put("label", labels);
        out.put("share_title", out.s("username") + "的美食分享");
        out.put("share_sub_title", w.s("desc"));
        out.put("share_icon", Store.firstPic(w.recs("file")));
        out.put("share_url", Store.FILE_BASE + "share/works/" + w.i("works_id"));
        return out;
    }

    private static Object publish(Req r) {
        Rec me = r.me();
        List<Rec> files = Store.files(r.s("file"));
        if (files.isEmpty()) {
            throw Req.fail("请上传图片或视频");
        }
        Rec w = r.i("work_id") > 0 ? work(r, "work_id") : null;
        if (w != null && w.i("uid") != me.i("uid")) {
            throw Req.fail("无权修改该作品");
        }
        Rec fields = Rec.of("uid", me.i("uid"), "role", me.i("role"), "desc", r.s("desc"),
                "is_top", r.i("is_top") == 1 ? 1 : 0, "file", files,
                "longitude", r.d("longitude"), "latitude", r.d("latitude"));
        if (me.i("role") == 2) {
            fields.put("shop_id", r.myShop().i("shop_id"));
            fields.put("label_ids", new ArrayList<Integer>());
        } else {
            int shopId = r.i("shop_id");
            if (shopId > 0 && r.db.shops.get(shopId) == null) {
                throw Req.fail("关联的店铺不存在");
            }
            List<Integer> labels = Store.idList(r.s("label_ids"));
            for (int id : labels) {
                if (r.db.labels.get(id) == null) {
                    throw Req.fail("标签不存在");
                }
            }
            fields.put("shop_id", shopId);
            fields.put("label_ids", labels);
        }
        if (w == null) {
            w = r.db.works.add(fields.with("views", 0));
        } else {
            w.putAll(fields);
        }
        return r.ok("发布成功", Rec.of("works_id", w.i("works_id")));
    }

    private static Object delete(Req r) {
        Rec me = r.me();
        Rec w = work(r, "work_id");
        if (w.i("uid") != me.i("uid")) {
            throw Req.fail("无权删除该作品");
        }
        int wid = w.i("works_id");
        r.db.works.remove(wid);
        r.db.workLikes.removeIf(k -> k.endsWith(":" + wid));
        r.db.workCollects.removeIf(k -> k.endsWith(":" + wid));
        r.db.workComments.rows.values().removeIf(c -> c.i("works_id") == wid);
        return r.ok("删除成功", new Rec());
    }

    private static Object toggle(Req r, java.util.Set<String> set, boolean on, String message, String flag) {
        Rec me = r.me();
        Rec w = work(r, "works_id");
        String k = Store.key(me.i("uid"), w.i("works_id"));
        if (on) {
            set.add(k);
        } else {
            set.remove(k);
        }
        return r.ok(message, Rec.of(flag, on ? 1 : 0, "like_num", likeNum(r.db, w.i("works_id")),
                "collect_num", count(r.db.workCollects, w.i("works_id"))));
    }

    // ---- work comments ----

    private static Object commentList(Req r) {
        Rec w = work(r, "work_id");
        Rec me = r.meOrNull();
        List<Rec> out = new ArrayList<>();
        for (Rec c : r.db.workComments.newest(c -> c.i("works_id") == w.i("works_id"))) {
            if (hidden(r.db, me, c.i("uid"))) {
                continue;
            }
            Rec u = r.db.user(c.i("uid"));
            Rec parent = r.db.workComments.get(c.i("parent_id"));
            Rec pu = parent == null ? null : r.db.user(parent.i("uid"));
            out.add(Rec.of("comment_id", c.i("comment_id"), "uid", u.i("uid"), "user_name", u.s("username"),
                    "username", u.s("username"), "avatar", u.s("avatar"), "content", c.s("content"),
                    "reply", parent == null ? null : Rec.of("username", pu.s("username"), "content", parent.s("content")),
                    "introduction", u.s("introduction"), "focus_num", r.db.focusNum(u.i("uid")),
                    "fans_num", r.db.fansNum(u.i("uid")), "create_time", Store.time(c.l("ctime"))));
        }
        return r.page(out);
    }

    private static Object comment(Req r) {
        Rec me = r.me();
        Rec w = work(r, "work_id");
        String content = r.need("content", "请输入评论内容");
        if (hidden(r.db, me, w.i("uid"))) {
            throw Req.fail("对方已将你拉黑，无法评论");
        }
        Rec c = r.db.workComments.add(Rec.of("works_id", w.i("works_id"), "uid", me.i("uid"), "content", content,
                "parent_id", 0, "to_uid", w.i("uid")));
        if (w.i("uid") != me.i("uid")) {
            r.db.bump(w.i("uid"), "unread_comment");
        }
        return r.ok("评论成功", Rec.of("comment_id", c.i("comment_id")));
    }

    private static Object reply(Req r) {
        Rec me = r.me();
        Rec parent = r.db.workComments.get(r.i("comment_id"));
        if (parent == null) {
            throw Req.fail("评论不存在");
        }
        String content = r.need("content", "请输入回复内容");
        if (hidden(r.db, me, parent.i("uid"))) {
            throw Req.fail("对方已将你拉黑，无法回复");
        }
        Rec c = r.db.workComments.add(Rec.of("works_id", parent.i("works_id"), "uid", me.i("uid"), "content", content,
                "parent_id", parent.i("comment_id"), "to_uid", parent.i("uid")));
        if (parent.i("uid") != me.i("uid")) {
            r.db.bump(parent.i("uid"), "unread_comment");
        }
        return r.ok("回复成功", Rec.of("comment_id", c.i("comment_id")));
    }

    private static Object deleteComment(Req r) {
        Rec me = r.me();
        Rec c = r.db.workComments.get(r.i("comment_id"));
        if (c == null) {
            throw Req.fail("评论不存在");
        }
        if (c.i("uid") != me.i("uid")) {
            throw Req.fail("只能删除自己的评论");
        }
        r.db.workComments.remove(c.i("comment_id"));
        return r.ok("删除成功", new Rec());
    }

    private static Object replyMe(Req r) {
        Rec me = r.me();
        int uid = me.i("uid");
        List<Rec> out = new ArrayList<>();
        for (Rec c : r.db.workComments.newest(c -> c.i("to_uid") == uid && c.i("uid") != uid)) {
            Rec w = r.db.works.get(c.i("works_id"));
            Rec u = r.db.user(c.i("uid"));
            if (w == null) {
                continue;
            }
            String title = w.s("desc");
            out.add(Rec.of("content", c.s("content"), "work_title", title.length() > 20 ? title.substring(0, 20) : title,
                    "pic", Store.firstPic(w.recs("file")), "create_time", Store.time(c.l("ctime")),
                    "obj_id", w.i("works_id"), "uid", u.i("uid"), "username", u.s("username"), "avatar", u.s("avatar")));
        }
        me.put("unread_comment", 0);
        return r.page(out);
    }

    // ---- shop check-ins ----

    private static Object myCheckIns(Req r) {
        Rec u = r.userOrMe("uid");
        List<Rec> out = new ArrayList<>();
        for (Rec c : r.db.shopComments.newest(c -> c.i("uid") == u.i("uid"))) {
            Rec s = r.db.shops.get(c.i("shop_id"));
            out.add(Rec.of("shop_comment_id", c.i("shop_comment_id"), "shop_id", c.i("shop_id"),
                    "shop_name", s == null ? "" : s.s("shop_name"), "shop_sign_pic", s == null ? "" : s.s("shop_sign_pic"),
                    "content", c.s("content"), "on_time", Store.time(c.l("ctime"))));
        }
        return r.page(out);
    }

    private static Object shopCheckIns(Req r) {
        Rec shop;
        if (r.i("uid") > 0) {
            shop = r.db.shopOf(r.i("uid"));
            if (shop == null) {
                throw Req.fail("店铺不存在");
            }
        } else {
            shop = r.myShop();
        }
        boolean owner = r.meId() == shop.i("uid");
        if (owner) {
            r.me().put("unread_comment", 0);
        }
        List<Rec> out = new ArrayList<>();
        for (Rec c : r.db.shopComments.newest(c -> c.i("shop_id") == shop.i("shop_id"))) {
            if (!owner && c.i("is_show") != 1) {
                continue;
            }
            Rec u = r.db.user(c.i("uid"));
            Rec reply = c.get("reply") == null ? null : Rec.of("username", shop.s("shop_name"), "content", c.s("reply"));
            out.add(Rec.of("shop_comment_id", c.i("shop_comment_id"), "uid", u.i("uid"), "username", u.s("username"),
                    "avatar", u.s("avatar"), "create_time", Store.time(c.l("ctime")), "content", c.s("content"),
                    "num", c.i("num"), "price", c.s("price"), "price_per", c.s("price_per"), "is_show", c.i("is_show"),
                    "reply", reply, "file_arr", c.recs("file"), "appeal_status", c.i("appeal_status")));
        }
        return r.page(out);
    }

    private static int checkInsToday(Store db, int uid) {
        long day = Store.dayStart(Store.now());
        return db.shopComments.where(c -> c.i("uid") == uid && c.l("ctime") >= day).size();
    }

    private static Object canCheckIn(Req r) {
        Rec me = r.me();
        if (checkInsToday(r.db, me.i("uid")) >= CHECK_INS_PER_DAY) {
            throw Req.fail("今天的打卡次数已用完，明天再来吧");
        }
        return r.ok("可以打卡", Rec.of("status", 1));
    }

    private static Object checkIn(Req r) {
        Rec me = r.me();
        Rec shop = r.db.shops.get(r.i("shop_id"));
        if (shop == null) {
            throw Req.fail("店铺不存在");
        }
        if (shop.i("uid") == me.i("uid")) {
            throw Req.fail("不能给自己的店铺打卡");
        }
        if (checkInsToday(r.db, me.i("uid")) >= CHECK_INS_PER_DAY) {
            throw Req.fail("今天的打卡次数已用完，明天再来吧");
        }
        String content = r.need("content", "请输入点评内容");
        int num = Math.max(1, r.i("num"));
        String price = Store.money(r.has("price") ? r.s("price") : "0");
        List<Integer> menuIds = Store.idList(r.s("menu_ids"));
        for (int id : menuIds) {
            Rec m = r.db.menus.get(id);
            if (m == null || m.i("shop_id") != shop.i("shop_id")) {
                throw Req.fail("推荐的菜品不存在");
            }
        }
        Rec c = r.db.shopComments.add(Rec.of("shop_id", shop.i("shop_id"), "uid", me.i("uid"), "content", content,
                "num", num, "price", price, "price_per", Store.money(String.valueOf(Store.toDouble(price) / num)),
                "is_show", r.has("is_show") ? (r.i("is_show") == 1 ? 1 : 0) : 1, "menu_ids", menuIds,
                "file", Store.files(r.s("file")), "appeal_status", 0));
        r.db.bump(shop.i("uid"), "unread_comment");
        return r.ok("打卡成功", Rec.of("shop_comment_id", c.i("shop_comment_id")));
    }

    private static Object appeal(Req r) {
        Rec shop = r.myShop();
        Rec c = r.db.shopComments.get(r.i("shop_comment_id"));
        if (c == null || c.i("shop_id") != shop.i("shop_id")) {
            throw Req.fail("点评不存在");
        }
        if (c.i("appeal_status") == 1) {
            throw Req.fail("该点评已在申诉中");
        }
        c.put("appeal_reason", r.need("reason", "请填写申诉理由"));
        c.put("appeal_status", 1);
        return r.ok("申诉成功", new Rec());
    }

    /** The shop's answer to a check-in on it, shown under the check-in. */
    private static Object shopReply(Req r) {
        Rec shop = r.myShop();
        Rec c = r.db.shopComments.get(r.i("shop_comment_id"));
        if (c == null || c.i("shop_id") != shop.i("shop_id")) {
            throw Req.fail("点评不存在");
        }
        c.put("reply", r.need("content", "请输入回复内容"));
        return r.ok("回复成功", new Rec());
    }

    // ---- circle ----

    private static Object circle(Req r) {
        Rec me = r.me();
        int uid = me.i("uid");
        List<Rec> out = new ArrayList<>();
        for (Rec w : r.db.works.rows.values()) {
            boolean shopWork = w.i("role") == 2;
            boolean in = w.i("uid") == uid || r.db.follows(uid, w.i("uid"))
                    || (shopWork && r.db.shopCollects.containsKey(Store.key(uid, w.i("shop_id"))));
            if (!in || hidden(r.db, me, w.i("uid"))) {
                continue;
            }
            Rec row = row(r.db, w, me);
            out.add(Rec.of("type", shopWork ? 1 : 3, "obj_id", w.i("works_id"), "uid", w.i("uid"),
                    "shop_id", w.i("shop_id"), "username", row.s("username"), "avatar", row.s("avatar"),
                    "content", w.s("desc"), "file", w.recs("file"), "like_count", row.i("like_num"),
                    "comment_count", row.i("comment_num"), "create_time", w.l("ctime")));
        }
        for (Rec a : r.db.activities.rows.values()) {
            Rec s = r.db.shops.get(a.i("shop_id"));
            if (s == null || a.i("status") != 1 || !(s.i("uid") == uid
                    || r.db.shopCollects.containsKey(Store.key(uid, s.i("shop_id"))) || r.db.follows(uid, s.i("uid")))) {
                continue;
            }
            out.add(Rec.of("type", 2, "obj_id", a.i("activity_id"), "uid", s.i("uid"), "shop_id", s.i("shop_id"),
                    "username", s.s("shop_name"), "avatar", s.s("shop_sign_pic"), "content", a.s("title"),
                    "file", a.recs("file"), "like_count", 0, "comment_count", 0, "create_time", a.l("ctime")));
        }
        out.sort(Comparator.comparingLong(x -> -x.l("create_time")));
        return r.page(out);
    }
}
