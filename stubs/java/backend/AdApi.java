// Stand-in for the app's backend: shop advertisements (booking a region and day, paying, today's ads), the splash
// ads, platform settings, server time, version/about/agreement texts, upload credentials and file uploads.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** ad/, index/, config/, oss/ and upload/ endpoints. */
final class AdApi {

    /** Days ahead (today included) an ad can be booked for. */
    static final int BOOKABLE_DAYS = 7;
    static final String AD_DAY_PRICE = "50.00";

    private AdApi() {
    }

    static void register(Map<String, BackendServer.Handler> m) {
        m.put("ad/index", AdApi::myAds);
        m.put("ad/ad_config", r -> {
            r.myShop();
            return Rec.of("ad_position_name", r.db.config.s("ad_position_name"), "times", bookableDays());
        });
        m.put("ad/detail", AdApi::detail);
        m.put("ad/get_address", AdApi::address);
        m.put("ad/get_price", AdApi::price);
        m.put("ad/apply_for", AdApi::applyFor);
        m.put("ad/create_order", AdApi::order);
        m.put("ad/cancel", AdApi::cancel);
        m.put("ad/today", AdApi::today);
        m.put("ad/appStartAd", AdApi::splash);
        m.put("index/index", r -> r.db.config.pick("system_tip", "chat_tip", "default_province", "default_city",
                "default_area", "longitude", "latitude", "video_time", "is_watermark", "vip_shop_cover_play_time"));
        m.put("config/getTime", r -> Rec.of("time", Store.now()));
        m.put("config/androidUpdateVer", r -> r.db.config.pick("upgrade_app_version", "version_version",
                "version_version_android", "version_version_android_explain", "version_version_android_url"));
        m.put("config/aboutUs", r -> r.db.config.pick("company", "telephone"));
        m.put("config/getAgreement", AdApi::agreement);
        m.put("oss/sts", AdApi::sts);
        m.put("upload/upload", AdApi::upload);
    }

    static List<Long> bookableDays() {
        List<Long> out = new ArrayList<>();
        long day = Store.dayStart(Store.now());
        for (int n = 0; n < BOOKABLE_DAYS; n++) {
            out.add(Store.dayStart(day + n * 86400L + 3600));
        }
        return out;
    }

    /** Whether a paid ad already holds this area on this day (other than the ad itself). */
    private static boolean booked(Store db, long day, String areaId, int exceptAd) {
        return !db.ads.where(a -> a.i("is_pay") == 1 && a.i("status") == 2 && a.l("time") == day
                && a.s("areaid").equals(areaId) && a.i("ad_id") != exceptAd).isEmpty();
    }

    private static String addressName(Store db, Rec a) {
        return db.regionName(a.s("provinceid")) + db.regionName(a.s("cityid")) + db.regionName(a.s("areaid"));
    }

    private static Object myAds(Req r) {
        Rec shop = r.myShop();
        List<Rec> out = new ArrayList<>();
        for (Rec a : r.db.ads.newest(a -> a.i("shop_id") == shop.i("shop_id"))) {
            out.add(Rec.of("ad_id", a.i("ad_id"), "name", r.db.config.s("ad_position_name"), "price", a.s("price"),
                    "address_name", addressName(r.db, a), "status", a.i("status"), "is_pay", a.i("is_pay"),
                    "time", Store.day(a.l("time"))));
        }
        return r.page(out);
    }

    private static Rec ownAd(Req r) {
        Rec shop = r.myShop();
        Rec a = r.db.ads.get(r.i("ad_id"));
        if (a == null || a.i("shop_id") != shop.i("shop_id")) {
            throw Req.fail("广告不存在");
        }
        return a;
    }

    private static Object detail(Req r) {
        Rec a = ownAd(r);
        Rec file = r.db.uploads.get(a.i("pic"));
        List<Rec> files = new ArrayList<>();
        if (file != null) {
            files.add(Rec.of("file_id", String.valueOf(file.i("file_id")), "save_name", file.s("pic")));
        }
        Rec d = Rec.of("status", a.i("status"), "is_pay", a.i("is_pay"), "reason", a.s("reason"),
                "ad_position_name", r.db.config.s("ad_position_name"), "time", a.l("time"),
                "address_name", addressName(r.db, a), "provinceid", a.s("provinceid"), "cityid", a.s("cityid"),
                "areaid", a.s("areaid"), "price", a.s("price"), "ad_config_id", a.i("ad_config_id"), "file", files);
        return Rec.of("ad_position_name", r.db.config.s("ad_position_name"), "times", bookableDays(), "detail", d);
    }

    /** The region tree without the areas already booked that day. */
    private static Object address(Req r) {
        r.myShop();
        long day = Store.dayStart(r.i("time"));
        List<Rec> out = new ArrayList<>();
        for (Rec p : r.db.regions) {
            List<Rec> cities = new ArrayList<>();
            for (Rec c : p.recs("children")) {
                List<Rec> areas = new ArrayList<>();
                for (Rec a : c.recs("children")) {
                    if (!booked(r.db, day, a.s("id"), 0)) {
                        areas.add(a);
                    }
                }
                if (!areas.isEmpty()) {
                    cities.add(c.pick("id", "code", "name").with("children", areas));
                }
            }
            if (!cities.isEmpty()) {
                out.add(p.pick("id", "code", "name").with("children", cities));
            }
        }
        return Rec.of("address", out);
    }

    private static void checkPlace(Req r, long day) {
        if (!bookableDays().contains(day)) {
            throw Req.fail("请选择可投放的日期");
        }
        String p = r.s("provinceid");
        String c = r.s("cityid");
        String a = r.s("areaid");
        boolean ok = false;
        for (Rec pr : r.db.regions) {
            for (Rec ci : pr.recs("children")) {
                for (Rec ar : ci.recs("children")) {
                    ok |= pr.s("id").equals(p) && ci.s("id").equals(c) && ar.s("id").equals(a);
                }
            }
        }
        if (!ok) {
            throw Req.fail("请选择投放区域");
        }
    }

    private static Object price(Req r) {
        r.myShop();
        long day = Store.dayStart(r.i("time"));
        checkPlace(r, day);
        if (booked(r.db, day, r.s("areaid"), 0)) {
            throw Req.fail("该区域当天的广告位已被预订");
        }
        Rec cfg = adConfig(r.db, day, r.s("areaid"));
        return Rec.of("price", cfg.s("price"), "ad_config_id", cfg.i("ad_config_id"));
    }

    private static Rec adConfig(Store db, long day, String areaId) {
        for (Rec c : db.adConfigs.rows.values()) {
            if (c.l("time") == day && c.s("areaid").equals(areaId)) {
                return c;
            }
        }
        return db.adConfigs.add(Rec.of("time", day, "areaid", areaId, "price", AD_DAY_PRICE));
    }

    private static Object applyFor(Req r) {
        Rec shop = r.myShop();
        long day = Store.dayStart(r.i("time"));
        checkPlace(r, day);
        Rec cfg = r.db.adConfigs.get(r.i("ad_config_id"));
        if (cfg == null || cfg.l("time") != day || !cfg.s("areaid").equals(r.s("areaid"))) {
            throw Req.fail("广告价格已变动，请重新选择");
        }
        Rec file = r.db.uploads.get(r.i("pic"));
        if (file == null) {
            throw Req.fail("请上传广告图片");
        }
        Rec a = r.has("ad_id") ? ownAd(r) : null;
        if (a != null && (a.i("is_pay") == 1 || a.i("status") == 4)) {
            throw Req.fail("该广告不能再修改");
        }
        if (booked(r.db, day, r.s("areaid"), a == null ? 0 : a.i("ad_id"))) {
            throw Req.fail("该区域当天的广告位已被预订");
        }
        Rec fields = Rec.of("shop_id", shop.i("shop_id"), "ad_config_id", cfg.i("ad_config_id"),
                "provinceid", r.s("provinceid"), "cityid", r.s("cityid"), "areaid", r.s("areaid"), "time", day,
                "pic", file.i("file_id"), "price", cfg.s("price"), "status", 1, "is_pay", 0, "reason", "");
        if (a == null) {
            a = r.db.ads.add(fields);
        } else {
            a.putAll(fields);
        }
        return r.ok("广告已创建", Rec.of("ad_id", String.valueOf(a.i("ad_id"))));
    }

    private static Object order(Req r) {
        Rec me = r.me();
        Rec a = ownAd(r);
        if (a.i("is_pay") == 1) {
            throw Req.fail("该广告已支付");
        }
        if (a.i("status") == 4) {
            throw Req.fail("该广告已取消");
        }
        if (booked(r.db, a.l("time"), a.s("areaid"), a.i("ad_id"))) {
            throw Req.fail("该区域当天的广告位已被预订");
        }
        return UserApi.order(r, me, "ad", String.valueOf(a.i("ad_id")), r.myShop(), a.s("price"));
    }

    private static Object cancel(Req r) {
        Rec a = ownAd(r);
        if (a.i("is_pay") == 1) {
            throw Req.fail("已支付的广告不能取消");
        }
        a.put("status", 4);
        return r.ok("取消成功", new Rec());
    }

    private static Object today(Req r) {
        Rec me = r.meOrNull();
        long day = Store.dayStart(Store.now());
        List<Rec> out = new ArrayList<>();
        for (Rec a : r.db.ads.newest(a -> a.i("is_pay") == 1 && a.i("status") == 2 && a.l("time") == day)) {
            String area = r.db.regionName(a.s("areaid"));
            String city = r.db.regionName(a.s("cityid"));
            boolean here = me == null || me.s("city").isEmpty()
                    || (me.s("area").isEmpty() ? me.s("city").equals(city) : me.s("area").equals(area));
            Rec shop = r.db.shops.get(a.i("shop_id"));
            Rec file = r.db.uploads.get(a.i("pic"));
            if (here && shop != null) {
                out.add(Rec.of("ad_id", a.i("ad_id"), "shop_id", shop.i("shop_id"), "shop_name", shop.s("shop_name"),
                        "file", Rec.of("ext", 1, "cover", "", "save_name", file == null ? "" : file.s("pic"))));
            }
        }
        return Req.all(out);
    }

    /** The splash ads the platform runs: {save_name (absolute image URL), url (landing page)}. */
    private static Object splash(Req r) {
        List<Rec> out = new ArrayList<>();
        for (Rec a : r.db.splashAds.rows.values()) {
            out.add(a.pick("save_name", "url"));
        }
        return Req.all(out);
    }

    private static Object agreement(Req r) {
        String role = r.i("register_type") == 2 ? "商家" : "用户";
        String text;
        if ("register_agreement".equals(r.s("type"))) {
            text = "<h3>" + role + "注册协议</h3><p>注册即表示您同意使用真实的手机号码注册账号，妥善保管账号和密码，"
                    + "并对账号下的一切行为负责。</p><p>" + ("商家".equals(role)
                    ? "商家须提交真实有效的营业执照和卫生许可证，经认证后方可发布店铺信息。"
                    : "用户发布的作品和点评须为本人真实体验，不得发布违法违规内容。") + "</p>";
        } else if ("user_agreement".equals(r.s("type"))) {
            text = "<h3>用户服务协议</h3><p>本平台为用户提供美食分享、店铺点评和交流服务。"
                    + "请遵守法律法规，尊重他人权益，文明发言。</p><p>平台有权删除违规内容并限制违规账号。</p>";
        } else {
            throw Req.fail("协议不存在");
        }
        return Rec.of("agreement", text);
    }

    /**
     * Unlike credentials issued by a security token service, the key id, secret and token here are
     * random hex strings made fresh on each call, and the object PUT handler never checks them;
     * the endpoint is this server's own host, so uploads signed with them go to the in-memory
     * object store in this process.
     */
    private static Object sts(Req r) {
        r.me();
        String id = "STS." + Store.hex(8);
        String secret = Store.hex(16);
        String token = Store.hex(32);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String exp = utc.format(new Date((Store.now() + 3600) * 1000));
        return Rec.of("accessKeyId", id, "accessKeySecret", secret, "securityToken", token, "expiration", exp,
                "AccessKeyId", id, "AccessKeySecret", secret, "SecurityToken", token, "Expiration", exp,
                "endpoint", r.db.host, "bucket", Store.BUCKET);
    }

    private static Object upload(Req r) {
        Rec me = r.me();
        Req.Part part = r.files.get("file");
        if (part == null && !r.files.isEmpty()) {
            part = r.files.values().iterator().next();
        }
        if (part == null || part.data.length == 0) {
            throw Req.fail("请选择要上传的文件");
        }
        String key = r.db.putObject(part.data, part.filename, part.type);
        Rec f = r.db.uploads.add(Rec.of("uid", me.i("uid"), "key", key, "pic", Store.FILE_BASE + key));
        return r.ok("上传成功", Rec.of("file_id", String.valueOf(f.i("file_id")), "pic", f.s("pic"),
                "save_name", key));
    }
}
