// Stand-in for the app's backend: shops (certification, info, hours, address, categories), collecting shops,
// search, shop activities ("coupons"), the shop's cuisine tags and materials, recipes (menus) and work labels.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** shop/, search/, activity/ (except circle_list), food/, menu/, label/ endpoints. */
final class ShopApi {

    private ShopApi() {
    }

    static void register(Map<String, BackendServer.Handler> m) {
        m.put("shop/info", ShopApi::info);
        m.put("shop/updateInfo", ShopApi::updateInfo);
        m.put("shop/auth", ShopApi::auth);
        m.put("shop/getList", ShopApi::getList);
        m.put("shop/collect", r -> collect(r, true));
        m.put("shop/uncollect", r -> collect(r, false));
        m.put("shop/myCollectShop", ShopApi::myCollectShop);
        m.put("shop/collectMe", ShopApi::collectMe);
        m.put("shop/inShop", ShopApi::inShop);
        m.put("shop/getShopRegion", r -> Req.all(r.db.regions));
        m.put("search/getHotList", ShopApi::hotSearch);
        m.put("search/getList", ShopApi::search);
        m.put("activity/index", ShopApi::activities);
        m.put("activity/detail", ShopApi::activityDetail);
        m.put("activity/add", ShopApi::addActivity);
        m.put("activity/up_status", ShopApi::activityStatus);
        m.put("food/getShopDishList", ShopApi::dishList);
        m.put("food/addShopDish", ShopApi::addDish);
        m.put("food/delShopDish", ShopApi::delDish);
        m.put("food/getFoodMaterialList", r -> Req.all(own(r.db.materials, r.myShop(), "m_id", "name")));
        m.put("food/addFoodMaterial", ShopApi::addMaterial);
        m.put("food/delFoodMaterial", ShopApi::delMaterial);
        m.put("food/getDishesCate", r -> Req.all(own(r.db.categories, null, "c_id", "name")));
        m.put("menu/getList", ShopApi::menus);
        m.put("menu/info", ShopApi::menuInfo);
        m.put("menu/add", ShopApi::addMenu);
        m.put("menu/sell", ShopApi::sellMenu);
        m.put("label/getList", r -> Req.all(mineLabels(r)));
        m.put("label/add", ShopApi::addLabel);
        m.put("label/hot", ShopApi::hotLabels);
    }

    // ---- shops ----

    static int collectNum(Store db, int shopId) {
        int n = 0;
        for (String k : db.shopCollects.keySet()) {
            if (k.endsWith(":" + shopId)) {
                n++;
            }
        }
        return n;
    }

    static boolean collected(Store db, Rec viewer, int shopId) {
        return viewer != null && db.shopCollects.containsKey(Store.key(viewer.i("uid"), shopId));
    }

    static int commentNum(Store db, int shopId) {
        return db.shopComments.where(c -> c.i("shop_id") == shopId).size();
    }

    static List<Rec> categoriesOf(Store db, Rec shop) {
        List<Rec> out = new ArrayList<>();
        for (int id : shop.ids("dishes_cids")) {
            Rec c = db.categories.get(id);
            if (c != null) {
                out.add(c.pick("c_id", "name"));
            }
        }
        return out;
    }

    /** ShopInfoEntity of a shop as the viewer sees it. */
    static Rec shopInfo(Store db, Rec shop, Rec viewer) {
        int id = shop.i("shop_id");
        Rec owner = db.user(shop.i("uid"));
        Rec out = shop.pick("shop_id", "uid", "shop_name", "shop_sign_pic", "auth_status", "tel", "parking_num",
                "price_per", "time_begin", "time_end", "province", "city", "area", "address", "left_num");
        out.put("background", owner == null ? "" : owner.s("background"));
        out.put("is_vip", db.isVip(shop) ? 1 : 0);
        out.put("vip_end_time", db.isVip(shop) ? Store.day(shop.l("vip_end")) : "");
        out.put("is_collect", collected(db, viewer, id) ? 1 : 0);
        out.put("collect_num", collectNum(db, id));
        out.put("comment_num", commentNum(db, id));
        out.put("longitude", String.valueOf(shop.d("longitude")));
        out.put("latitude", String.valueOf(shop.d("latitude")));
        out.put("distance", db.distance(viewer, shop.d("longitude"), shop.d("latitude")));
        out.put("dishes", categoriesOf(db, shop));
        out.put("share_title", shop.s("shop_name"));
        out.put("share_sub_title", shop.s("province") + shop.s("city") + shop.s("area") + shop.s("address"));
        out.put("share_icon", shop.s("shop_sign_pic"));
        out.put("share_url", Store.FILE_BASE + "share/shop/" + id);
        return out;
    }

    private static Object info(Req r) {
        return shopInfo(r.db, r.shop(), r.meOrNull());
    }

    private static Object updateInfo(Req r) {
        Rec shop = r.myShop();
        boolean changed = false;
        if (r.params.containsKey("shop_name")) {
            shop.put("shop_name", r.need("shop_name", "请输入店铺名称"));
            changed = true;
        }
        if (r.params.containsKey("tel")) {
            shop.put("tel", r.s("tel"));
            changed = true;
        }
        if (r.params.containsKey("parking_num")) {
            shop.put("parking_num", Math.max(0, r.i("parking_num")));
            changed = true;
        }
        if (r.params.containsKey("price_per")) {
            shop.put("price_per", Store.money(r.s("price_per")));
            changed = true;
        }
        if (r.params.containsKey("address") || r.params.containsKey("longitude")) {
            setPlace(r, shop);
            changed = true;
        }
        if (r.params.containsKey("time_begin") || r.params.containsKey("time_end")) {
            shop.put("time_begin", r.s("time_begin"));
            shop.put("time_end", r.s("time_end"));
            changed = true;
        }
        if (r.has("shop_sign_pic")) {
            shop.put("shop_sign_pic", r.s("shop_sign_pic"));
            changed = true;
        }
        if (r.params.containsKey("dishes_cids")) {
            List<Integer> ids = Store.idList(r.s("dishes_cids"));
            for (int id : ids) {
                if (r.db.categories.get(id) == null) {
                    throw Req.fail("店铺类型不存在");
                }
            }
            shop.put("dishes_cids", ids);
            changed = true;
        }
        if (!changed) {
            throw Req.fail("地址信息不完整");
        }
        return r.ok("修改成功", new Rec());
    }

    private static void setPlace(Req r, Rec shop) {
        if (!r.has("province") || !r.has("city")) {
            throw Req.fail("地址信息不完整");
        }
        for (String k : new String[]{"province", "city", "area", "address"}) {
            shop.put(k, r.s(k));
        }
        shop.put("longitude", r.d("longitude"));
        shop.put("latitude", r.d("latitude"));
    }

    private static Object auth(Req r) {
        Rec me = r.me();
        if (me.i("role") != 2) {
            throw Req.fail("只有商家账号可以认证店铺");
        }
        String business = r.need("shop_business_pic", "请上传营业执照");
        String clean = r.need("shop_clean_pic", "请上传卫生许可证");
        Rec shop = r.db.shopOf(me.i("uid"));
        if (shop == null) {
            String name = r.need("shop_name", "请输入店铺名称");
            shop = r.db.shops.add(Rec.of("uid", me.i("uid"), "shop_name", name, "shop_sign_pic", "",
                    "tel", me.s("mobile"), "parking_num", 0, "price_per", "0", "time_begin", "", "time_end", "",
                    "dishes_cids", new ArrayList<Integer>(), "vip_end", 0L, "left_num", 0));
        } else if (r.has("shop_name")) {
            shop.put("shop_name", r.s("shop_name"));
        }
        if (r.has("shop_sign_pic")) {
            shop.put("shop_sign_pic", r.s("shop_sign_pic"));
        }
        // A shop that has a place keeps it when a re-certification sends none; a first certification needs one.
        if (shop.s("province").isEmpty() || r.has("province") || r.has("city")) {
            setPlace(r, shop);
        }
        shop.put("shop_business_pic", business);
        shop.put("shop_clean_pic", clean);
        // Certification needs the licence, the hygiene permit, a name and a place; the submission then waits for
        // the platform's review (0 = in review) until that review sets 1 (BackendServer.setShopAuthStatus).
        shop.put("auth_status", 0);
        shop.put("auth_time", Store.now());
        return r.ok("认证资料已提交", Rec.of("shop_id", shop.i("shop_id"), "auth_status", 0));
    }

    /** The pictures a shop row shows: VIP shops the latest works (carousel), others the latest one, else the logo. */
    static List<Rec> shopFiles(Store db, Rec shop) {
        int max = db.isVip(shop) ? 5 : 1;
        List<Rec> out = new ArrayList<>();
        for (Rec w : db.works.newest(w -> w.i("role") == 2 && w.i("shop_id") == shop.i("shop_id"))) {
            if (out.size() < max && !w.recs("file").isEmpty()) {
                out.add(w.recs("file").get(0));
            }
        }
        if (out.isEmpty() && !shop.s("shop_sign_pic").isEmpty()) {
            out.add(Rec.of("save_name", shop.s("shop_sign_pic"), "ext", 1, "cover", "", "gif", "", "width", 0, "height", 0));
        }
        return out;
    }

    private static Object getList(Req r) {
        Rec me = r.meOrNull();
        String key = r.s("key");
        int sort = r.i("sort");
        List<Rec> rows = new ArrayList<>();
        for (Rec s : r.db.shops.rows.descendingMap().values()) {
            if (s.i("auth_status") != 1 || (sort == 1 && !r.db.isVip(s))) {
                continue;
            }
            List<String> dishes = new ArrayList<>();
            for (Rec c : categoriesOf(r.db, s)) {
                dishes.add(c.s("name"));
            }
            if (!key.isEmpty() && !s.s("shop_name").contains(key) && !s.s("address").contains(key)
                    && !String.join(",", dishes).contains(key)) {
                continue;
            }
            int id = s.i("shop_id");
            rows.add(Rec.of("shop_id", id, "shop_name", s.s("shop_name"), "shop_sign_pic", s.s("shop_sign_pic"),
                    "is_vip", r.db.isVip(s) ? 1 : 0, "file", shopFiles(r.db, s),
                    "distance", r.db.distance(me, s.d("longitude"), s.d("latitude")), "price_per", s.s("price_per"),
                    "dishes", dishes, "is_collect", collected(r.db, me, id) ? 1 : 0,
                    "collect_num", collectNum(r.db, id), "comment_num", commentNum(r.db, id),
                    "address", s.s("address"), "sortkey", sortKey(r.db, s, sort, me)));
        }
        rows.sort(Comparator.comparingDouble(x -> x.d("sortkey")));
        for (Rec x : rows) {
            x.remove("sortkey");
        }
        return r.page(rows);
    }

    private static double sortKey(Store db, Rec s, int sort, Rec me) {
        int id = s.i("shop_id");
        switch (sort) {
            case 2:
                return -(collectNum(db, id) + commentNum(db, id));
            case 3:
                return db.meters(me, s.d("longitude"), s.d("latitude"));
            case 4:
                return -db.positions.where(p -> p.i("shop_id") == id && p.i("uid") > 0).size();
            default:
                return -id;
        }
    }

    private static Object collect(Req r, boolean on) {
        Rec me = r.me();
        Rec shop = r.db.shops.get(r.i("shop_id"));
        if (shop == null) {
            throw Req.fail("店铺不存在");
        }
        String k = Store.key(me.i("uid"), shop.i("shop_id"));
        if (on) {
            if (shop.i("uid") == me.i("uid")) {
                throw Req.fail("不能收藏自己的店铺");
            }
            r.db.shopCollects.putIfAbsent(k, Store.now());
        } else {
            r.db.shopCollects.remove(k);
        }
        return r.ok(on ? "收藏成功" : "已取消收藏",
                Rec.of("is_collect", on ? 1 : 0, "collect_num", collectNum(r.db, shop.i("shop_id"))));
    }

    private static Object myCollectShop(Req r) {
        Rec u = r.userOrMe("uid");
        Rec me = r.meOrNull();
        List<Rec> out = new ArrayList<>();
        List<Map.Entry<String, Long>> entries = new ArrayList<>(r.db.shopCollects.entrySet());
        for (int n = entries.size() - 1; n >= 0; n--) {
            String k = entries.get(n).getKey();
            if (k.startsWith(u.i("uid") + ":")) {
                Rec s = r.db.shops.get(Store.toInt(k.substring(k.indexOf(':') + 1)));
                if (s != null) {
                    out.add(Rec.of("shop_id", s.i("shop_id"), "shop_name", s.s("shop_name"),
                            "shop_sign_pic", s.s("shop_sign_pic"), "address", s.s("address"),
                            "price_per", s.s("price_per"), "collect_num", collectNum(r.db, s.i("shop_id")),
                            "distance", r.db.distance(me, s.d("longitude"), s.d("latitude")),
                            "on_time", Store.time(entries.get(n).getValue())));
                }
            }
        }
        return r.page(out, Integer.MAX_VALUE);
    }

    private static Object collectMe(Req r) {
        Rec shop = r.myShop();
        List<Rec> out = new ArrayList<>();
        List<Map.Entry<String, Long>> entries = new ArrayList<>(r.db.shopCollects.entrySet());
        for (int n = entries.size() - 1; n >= 0; n--) {
            String k = entries.get(n).getKey();
            if (k.endsWith(":" + shop.i("shop_id"))) {
                Rec u = r.db.user(Store.toInt(k.substring(0, k.indexOf(':'))));
                if (u != null) {
                    out.add(Rec.of("uid", u.i("uid"), "avatar", u.s("avatar"), "username", u.s("username"),
                            "on_time", Store.time(entries.get(n).getValue())));
                }
            }
        }
        return r.page(out);
    }

    /** Within this many meters of the shop counts as being in it. */
    static final double IN_SHOP_METERS = 500;

    private static Object inShop(Req r) {
        r.me();
        Rec shop = r.db.shops.get(r.i("shop_id"));
        if (shop == null) {
            throw Req.fail("店铺不存在");
        }
        double lng = r.d("longitude");
        double lat = r.d("latitude");
        boolean in = (lng != 0 || lat != 0) && (shop.d("longitude") != 0 || shop.d("latitude") != 0)
                && Store.meters(lat, lng, shop.d("latitude"), shop.d("longitude")) <= IN_SHOP_METERS;
        return r.ok(in ? "已在店内" : "不在店铺范围内", Rec.of("in_shop", in ? 1 : 0));
    }

    // ---- search ----

    private static Object hotSearch(Req r) {
        List<Map.Entry<String, Integer>> e = new ArrayList<>(r.db.searches.entrySet());
        e.sort((a, b) -> b.getValue() - a.getValue());
        List<Rec> out = new ArrayList<>();
        for (int n = 0; n < e.size() && n < 10; n++) {
            out.add(Rec.of("content", e.get(n).getKey()));
        }
        return Req.all(out);
    }

    private static Object search(Req r) {
        String content = r.s("content").isEmpty() ? r.s("key") : r.s("content");
        Rec me = r.meOrNull();
        List<Rec> out = new ArrayList<>();
        if (content.isEmpty()) {
            return Req.all(out);
        }
        for (Rec s : r.db.shops.rows.values()) {
            if (s.i("auth_status") == 1 && (s.s("shop_name").contains(content) || s.s("address").contains(content))) {
                out.add(Rec.of("shop_id", s.i("shop_id"), "shop_name", s.s("shop_name"),
                        "shop_sign_pic", s.s("shop_sign_pic"), "province", s.s("province"), "city", s.s("city"),
                        "area", s.s("area"), "address", s.s("address"),
                        "distance", r.db.distance(me, s.d("longitude"), s.d("latitude")), "content", s.s("shop_name")));
            }
        }
        for (String k : r.db.searches.keySet()) {
            if (k.contains(content) && !k.equals(content) && out.size() < 20) {
                out.add(Rec.of("shop_id", 0, "shop_name", "", "content", k));
            }
        }
        if (!out.isEmpty()) {
            r.db.searches.merge(content, 1, Integer::sum);
        }
        return Req.all(out);
    }

    // ---- activities ----

    static boolean over(Rec a) {
        return a.l("end_time") > 0 && a.l("end_time") < Store.dayStart(Store.now());
    }

    private static Object activities(Req r) {
        Rec shop = r.shop();
        boolean owner = r.meId() == shop.i("uid");
        List<Rec> out = new ArrayList<>();
        for (Rec a : r.db.activities.newest(a -> a.i("shop_id") == shop.i("shop_id"))) {
            if (!owner && (a.i("status") != 1 || over(a))) {
                continue;
            }
            out.add(Rec.of("activity_id", a.i("activity_id"), "pic", Store.firstPic(a.recs("file")),
                    "title", a.s("title"), "price", a.s("price"), "discount", a.s("discount"),
                    "start_time", Store.day(a.l("start_time")), "end_time", Store.day(a.l("end_time")),
                    "content", a.s("content"), "is_over", over(a) ? 1 : 0, "status", a.i("status")));
        }
        return r.page(out);
    }

    private static Rec activity(Req r) {
        Rec a = r.db.activities.get(r.i("activity_id"));
        if (a == null) {
            throw Req.fail("活动不存在");
        }
        return a;
    }

    private static Object activityDetail(Req r) {
        Rec a = activity(r);
        Rec shop = r.db.shops.get(a.i("shop_id"));
        List<Rec> menus = new ArrayList<>();
        for (int id : a.ids("menu_ids")) {
            Rec m = r.db.menus.get(id);
            if (m != null) {
                menus.add(m.pick("menu_id", "name", "price"));
            }
        }
        return Rec.of("activity_id", a.i("activity_id"), "shop_id", a.i("shop_id"),
                "shop_name", shop == null ? "" : shop.s("shop_name"), "title", a.s("title"), "price", a.s("price"),
                "discount", a.s("discount"), "start_time", Store.day(a.l("start_time")),
                "end_time", Store.day(a.l("end_time")), "content", a.s("content"), "menu_arr", menus,
                "file_arr", a.recs("file"), "is_over", over(a) ? 1 : 0, "status", a.i("status"));
    }

    private static Object addActivity(Req r) {
        Rec shop = r.myShop();
        String title = r.need("title", "请输入活动标题");
        long start = r.i("start_time");
        long end = r.i("end_time");
        if (start <= 0 || end <= 0) {
            throw Req.fail("请选择活动时间");
        }
        if (end < start) {
            throw Req.fail("结束时间不能早于开始时间");
        }
        List<Integer> menuIds = Store.idList(r.s("menu_ids"));
        for (int id : menuIds) {
            Rec m = r.db.menus.get(id);
            if (m == null || m.i("shop_id") != shop.i("shop_id")) {
                throw Req.fail("活动菜品不存在");
            }
        }
        Rec a = r.i("activity_id") > 0 ? activity(r) : null;
        if (a != null && a.i("shop_id") != shop.i("shop_id")) {
            throw Req.fail("无权修改该活动");
        }
        Rec fields = Rec.of("shop_id", shop.i("shop_id"), "title", title, "content", r.s("content"),
                "start_time", start, "end_time", end, "price", Store.money(r.s("price")),
                "discount", Store.money(r.s("discount")), "menu_ids", menuIds, "file", Store.files(r.s("file")));
        if (a == null) {
            a = r.db.activities.add(fields.with("status", 1));
        } else {
            a.putAll(fields);
        }
        return r.ok("发布成功", Rec.of("activity_id", a.i("activity_id")));
    }

    private static Object activityStatus(Req r) {
        Rec a = activity(r);
        if (r.db.shops.get(a.i("shop_id")).i("uid") != r.me().i("uid")) {
            throw Req.fail("无权操作该活动");
        }
        a.put("status", r.i("type") == 2 ? 2 : 1);
        return r.ok(a.i("status") == 2 ? "活动已关闭" : "活动已开启", Rec.of("status", a.i("status")));
    }

    // ---- cuisine tags, materials, categories ----

    /** The given fields of the rows of a shop (all rows when shop is null). */
    private static List<Rec> own(Store.Table t, Rec shop, String... keys) {
        List<Rec> out = new ArrayList<>();
        for (Rec x : t.where(x -> shop == null || x.i("shop_id") == shop.i("shop_id"))) {
            out.add(x.pick(keys));
        }
        return out;
    }

    private static Object dishList(Req r) {
        Rec shop = r.has("shop_id") || r.meOrNull() == null ? r.shop() : r.myShop();
        List<Rec> out = new ArrayList<>();
        for (Rec d : own(r.db.dishes, shop, "dish_id", "dish_name")) {
            if (r.i("hide_empty") != 1 || !r.db.menus.where(m -> m.ids("dish_ids").contains(d.i("dish_id"))
                    && m.i("is_activity") == 0).isEmpty()) {
                out.add(d);
            }
        }
        return Req.all(out);
    }

    private static Object addDish(Req r) {
        Rec shop = r.myShop();
        String name = r.need("dish_name", "请输入菜系名称");
        if (!r.db.dishes.where(d -> d.i("shop_id") == shop.i("shop_id") && d.s("dish_name").equals(name)).isEmpty()) {
            throw Req.fail("该菜系已存在");
        }
        Rec d = r.db.dishes.add(Rec.of("shop_id", shop.i("shop_id"), "dish_name", name));
        return r.ok("添加成功", Rec.of("dish_id", d.i("dish_id"), "dish_name", name));
    }

    private static Object delDish(Req r) {
        Rec shop = r.myShop();
        Rec d = r.db.dishes.get(r.i("dish_id"));
        if (d == null || d.i("shop_id") != shop.i("shop_id")) {
            throw Req.fail("菜系不存在");
        }
        r.db.dishes.remove(d.i("dish_id"));
        for (Rec m : r.db.menus.rows.values()) {
            m.ids("dish_ids").remove(Integer.valueOf(d.i("dish_id")));
        }
        return r.ok("删除成功", Rec.of("dish_id", d.i("dish_id")));
    }

    private static Object addMaterial(Req r) {
        Rec shop = r.myShop();
        String name = r.need("name", "请输入食材名称");
        if (!r.db.materials.where(d -> d.i("shop_id") == shop.i("shop_id") && d.s("name").equals(name)).isEmpty()) {
            throw Req.fail("该食材已存在");
        }
        Rec x = r.db.materials.add(Rec.of("shop_id", shop.i("shop_id"), "name", name));
        return r.ok("添加成功", Rec.of("m_id", x.i("m_id"), "name", name));
    }

    private static Object delMaterial(Req r) {
        Rec shop = r.myShop();
        Rec x = r.db.materials.get(r.i("m_id"));
        if (x == null || x.i("shop_id") != shop.i("shop_id")) {
            throw Req.fail("食材不存在");
        }
        r.db.materials.remove(x.i("m_id"));
        for (Rec m : r.db.menus.rows.values()) {
            m.ids("material_ids").remove(Integer.valueOf(x.i("m_id")));
        }
        return r.ok("删除成功", Rec.of("m_id", x.i("m_id")));
    }

    // ---- menus (recipes) ----

    static int recommend(Store db, int menuId) {
        return db.shopComments.where(c -> c.ids("menu_ids").contains(menuId)).size();
    }

    static Rec firstFile(List<Rec> files) {
        return files.isEmpty() ? Rec.of("save_name", "", "ext", 1, "cover", "", "gif", "", "width", 0, "height", 0)
                : files.get(0);
    }

    private static Object menus(Req r) {
        Rec shop;
        Rec byId = r.db.menus.get(r.i("menu_id"));
        if (byId != null && !r.has("shop_id")) {
            shop = r.db.shops.get(byId.i("shop_id"));
        } else {
            shop = r.has("shop_id") || r.meOrNull() == null ? r.shop() : r.myShop();
        }
        boolean owner = r.meId() == shop.i("uid");
        int dish = r.i("dish_id");
        int activity = r.i("is_activity") == 1 ? 1 : 0;
        List<Rec> out = new ArrayList<>();
        for (Rec m : r.db.menus.newest(m -> m.i("shop_id") == shop.i("shop_id"))) {
            if ((dish > 0 && !m.ids("dish_ids").contains(dish)) || (!owner && m.i("is_sell") != 1)
                    || (activity == 1 ? m.i("is_activity") != 1 && m.i("is_sell") != 1 : m.i("is_activity") == 1)) {
                continue;
            }
            // the requested menu leads the list: the dish detail screens mark the first entry as the one shown
            out.add(m == byId ? 0 : out.size(), Rec.of("menu_id", m.i("menu_id"), "name", m.s("name"), "price",
                    m.s("price"), "desc", m.s("desc"), "recommend", recommend(r.db, m.i("menu_id")), "is_sell",
                    m.i("is_sell"), "file", firstFile(m.recs("file"))));
        }
        return r.page(out, byId != null ? Integer.MAX_VALUE : 10);
    }

    private static Rec menu(Req r) {
        Rec m = r.db.menus.get(r.i("menu_id"));
        if (m == null) {
            throw Req.fail("菜谱不存在");
        }
        return m;
    }

    private static Object menuInfo(Req r) {
        Rec m = menu(r);
        Rec shop = r.db.shops.get(m.i("shop_id"));
        List<Rec> dish = new ArrayList<>();
        for (int id : m.ids("dish_ids")) {
            Rec d = r.db.dishes.get(id);
            if (d != null) {
                dish.add(d.pick("dish_id", "dish_name"));
            }
        }
        List<Rec> material = new ArrayList<>();
        for (int id : m.ids("material_ids")) {
            Rec x = r.db.materials.get(id);
            if (x != null) {
                material.add(x.pick("m_id", "name"));
            }
        }
        Rec out = m.pick("menu_id", "shop_id", "name", "price", "cook_time", "desc", "is_sell");
        out.put("dish", dish);
        out.put("material", material);
        out.put("file", m.recs("file"));
        out.put("recommend", recommend(r.db, m.i("menu_id")));
        for (String k : new String[]{"shop_name", "tel", "parking_num", "province", "city", "area", "address"}) {
            out.put(k, shop.get(k));
        }
        out.put("longitude", String.valueOf(shop.d("longitude")));
        out.put("latitude", String.valueOf(shop.d("latitude")));
        out.put("share_title", m.s("name") + " - " + shop.s("shop_name"));
        out.put("share_sub_title", m.s("desc"));
        out.put("share_icon", Store.firstPic(m.recs("file")));
        out.put("share_url", Store.FILE_BASE + "share/menu/" + m.i("menu_id"));
        return out;
    }

    private static List<Integer> ownIds(Store.Table t, Rec shop, String csv, String what) {
        List<Integer> ids = Store.idList(csv);
        for (int id : ids) {
            Rec x = t.get(id);
            if (x == null || x.i("shop_id") != shop.i("shop_id")) {
                throw Req.fail(what + "不存在");
            }
        }
        return ids;
    }

    private static Object addMenu(Req r) {
        Rec shop = r.myShop();
        String name = r.need("name", "请输入菜品名称");
        Rec m = r.i("menu_id") > 0 ? menu(r) : null;
        if (m != null && m.i("shop_id") != shop.i("shop_id")) {
            throw Req.fail("无权修改该菜谱");
        }
        Rec fields = Rec.of("shop_id", shop.i("shop_id"), "name", name);
        if (r.params.containsKey("price")) {
            fields.put("price", Store.money(r.s("price")));
        }
        if (r.params.containsKey("cook_time")) {
            fields.put("cook_time", r.s("cook_time"));
        }
        if (r.params.containsKey("desc")) {
            fields.put("desc", r.s("desc"));
        }
        if (r.params.containsKey("dish_ids")) {
            fields.put("dish_ids", ownIds(r.db.dishes, shop, r.s("dish_ids"), "菜系"));
        }
        if (r.params.containsKey("material_ids")) {
            fields.put("material_ids", ownIds(r.db.materials, shop, r.s("material_ids"), "食材"));
        }
        if (r.params.containsKey("file")) {
            fields.put("file", Store.files(r.s("file")));
        }
        if (m == null) {
            Rec base = Rec.of("price", "0", "cook_time", "", "desc", "", "dish_ids", new ArrayList<Integer>(),
                    "material_ids", new ArrayList<Integer>(), "file", new ArrayList<Rec>(), "is_sell", 1,
                    "is_activity", r.i("is_activity") == 1 ? 1 : 0);
            base.putAll(fields);
            m = r.db.menus.add(base);
        } else {
            m.putAll(fields);
        }
        return r.ok("保存成功", Rec.of("menu_id", m.i("menu_id"), "name", name));
    }

    private static Object sellMenu(Req r) {
        Rec m = menu(r);
        if (m.i("shop_id") != r.myShop().i("shop_id")) {
            throw Req.fail("无权操作该菜谱");
        }
        m.put("is_sell", r.i("is_sell") == 1 ? 1 : 0);
        return r.ok(m.i("is_sell") == 1 ? "已上架" : "已下架", Rec.of("is_sell", m.i("is_sell")));
    }

    // ---- labels ----

    private static List<Rec> mineLabels(Req r) {
        int uid = r.me().i("uid");
        List<Rec> out = new ArrayList<>();
        for (Rec l : r.db.labels.where(l -> l.i("uid") == uid)) {
            out.add(l.pick("label_id", "label_name"));
        }
        return out;
    }

    private static Object addLabel(Req r) {
        int uid = r.me().i("uid");
        String name = r.need("label_name", "请输入标签名称");
        if (name.length() > 10) {
            throw Req.fail("标签最多10个字");
        }
        List<Rec> same = r.db.labels.where(l -> l.i("uid") == uid && l.s("label_name").equals(name));
        Rec l = same.isEmpty() ? r.db.labels.add(Rec.of("uid", uid, "label_name", name)) : same.get(0);
        return r.ok("添加成功", Rec.of("label_id", l.i("label_id"), "label_name", name));
    }

    private static Object hotLabels(Req r) {
        Map<String, Integer> uses = new LinkedHashMap<>();
        for (Rec w : r.db.works.rows.values()) {
            for (int id : w.ids("label_ids")) {
                Rec l = r.db.labels.get(id);
                if (l != null) {
                    uses.merge(l.s("label_name"), 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> e = new ArrayList<>(uses.entrySet());
        e.sort((a, b) -> b.getValue() - a.getValue());
        List<Rec> out = new ArrayList<>();
        for (int n = 0; n < e.size() && n < 20; n++) {
            out.add(Rec.of("label_name", e.get(n).getKey()));
        }
        return r.ok(out.isEmpty() ? "暂无热门标签" : "获取成功", Req.all(out));
    }
}
