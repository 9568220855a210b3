// Stand-in for the app's backend: the in-memory store of the replacement server (tables, relations, platform
// settings, the object store) and the small helpers the endpoints share.
package backend;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.Predicate;

/** Everything the server keeps. Callers hold the store's monitor while they use it. */
final class Store {

    /** The bucket the uploads name; object keys are stored without it. */
    static final String BUCKET = "qmtk";
    /** Where the app shows stored files (rewritten to this server). */
    static final String FILE_BASE = "http://static.shop.example/";
    static final TimeZone TZ = TimeZone.getTimeZone("Asia/Shanghai");
    static final SecureRandom RANDOM = new SecureRandom();

    /** A table of rows keyed by an int id held in the row under idKey. */
    static final class Table {
        final String idKey;
        final TreeMap<Integer, Rec> rows = new TreeMap<>();
        int next = 1;

        Table(String idKey) {
            this.idKey = idKey;
        }

        Rec add(Rec r) {
            int id = next++;
            Rec row = new Rec();
            row.put(idKey, id);
            row.putAll(r);
            row.put(idKey, id);
            if (!row.containsKey("ctime")) {
                row.put("ctime", now());
            }
            rows.put(id, row);
            return row;
        }

        Rec get(int id) {
            return rows.get(id);
        }

        List<Rec> where(Predicate<Rec> p) {
            List<Rec> out = new ArrayList<>();
            for (Rec r : rows.values()) {
                if (p.test(r)) {
                    out.add(r);
                }
            }
            return out;
        }

        /** Rows matching p, newest first. */
        List<Rec> newest(Predicate<Rec> p) {
            List<Rec> out = new ArrayList<>();
            for (Rec r : rows.descendingMap().values()) {
                if (p.test(r)) {
                    out.add(r);
                }
            }
            return out;
        }

        Rec remove(int id) {
            return rows.remove(id);
        }
    }

    final String host;
    final Table users = new Table("uid");
    final Table oauth = new Table("bind_oauth_id");
    final Table shops = new Table("shop_id");
    final Table works = new Table("works_id");
    final Table workComments = new Table("comment_id");
    final Table shopComments = new Table("shop_comment_id");
    final Table activities = new Table("activity_id");
    final Table menus = new Table("menu_id");
    final Table dishes = new Table("dish_id");
    final Table materials = new Table("m_id");
    final Table labels = new Table("label_id");
    final Table notices = new Table("msg_id");
    final Table pushApps = new Table("id");
    final Table positions = new Table("endorsement_id");
    final Table invites = new Table("record_endorsement_id");
    final Table ads = new Table("ad_id");
    final Table adConfigs = new Table("ad_config_id");
    final Table orders = new Table("recharge_id");
    final Table uploads = new Table("file_id");
    final Table feedback = new Table("id");
    final Table complaints = new Table("id");
    final Table categories = new Table("c_id");
    final Table vipPlans = new Table("id");
    final Table msgPlans = new Table("id");
    final Table splashAds = new Table("id");

    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, Rec> codes = new HashMap<>();
    final Set<String> follows = new HashSet<>();
    final Set<String> blacks = new HashSet<>();
    final Set<String> workLikes = new HashSet<>();
    final Set<String> workCollects = new HashSet<>();
    final Map<String, Long> shopCollects = new LinkedHashMap<>();
    final Set<String> noticeRead = new HashSet<>();
    final Map<String, Integer> searches = new LinkedHashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, String> objectTypes = new HashMap<>();
    /** Platform settings (index/index and the fixed prices). */
    final Rec config = new Rec();
    final List<Rec> regions = new ArrayList<>();

    Store(String host) {
        this.host = host;
        config.put("system_tip", "请文明发言，禁止发布违法违规内容。");
        config.put("chat_tip", "聊天中请勿轻信转账、汇款等信息，谨防诈骗。");
        config.put("default_province", "北京市");
        config.put("default_city", "北京市");
        config.put("default_area", "东城区");
        config.put("longitude", 116.3975);
        config.put("latitude", 39.9087);
        config.put("video_time", 15);
        config.put("is_watermark", 0);
        config.put("vip_shop_cover_play_time", 3);
        config.put("endorsement_price", "100.00");
        config.put("endorsement_days", 365);
        config.put("ad_position_name", "美食首页推荐位");
        config.put("company", "PeopleGlutton");
        config.put("telephone", "400-000-0000");
        config.put("upgrade_app_version", 0);
        config.put("version_version", "1.0");
        config.put("version_version_android", 1);
        config.put("version_version_android_explain", "当前已是最新版本");
        config.put("version_version_android_url", "");
        for (String c : new String[]{"川菜", "粤菜", "湘菜", "鲁菜", "火锅", "烧烤", "西餐", "日料", "小吃", "甜品饮品"}) {
            categories.add(Rec.of("name", c));
        }
        vipPlans.add(Rec.of("type", 1, "price", "30.00", "time", "1个月", "days", 30));
        vipPlans.add(Rec.of("type", 1, "price", "80.00", "time", "3个月", "days", 90));
        vipPlans.add(Rec.of("type", 1, "price", "298.00", "time", "12个月", "days", 365));
        vipPlans.add(Rec.of("type", 2, "price", "199.00", "time", "1个月", "days", 30));
        vipPlans.add(Rec.of("type", 2, "price", "1999.00", "time", "12个月", "days", 365));
        msgPlans.add(Rec.of("num", 100, "price", "10.00"));
        msgPlans.add(Rec.of("num", 500, "price", "45.00"));
        msgPlans.add(Rec.of("num", 1000, "price", "80.00"));
        region("110000", "北京市", "110100", "北京市",
                "110101", "东城区", "110102", "西城区", "110105", "朝阳区", "110108", "海淀区");
        region("310000", "上海市", "310100", "上海市", "310101", "黄浦区", "310104", "徐汇区", "310115", "浦东新区");
        region("440000", "广东省", "440100", "广州市", "440104", "越秀区", "440106", "天河区");
        region("440000", "广东省", "440300", "深圳市", "440304", "福田区", "440305", "南山区");
        region("510000", "四川省", "510100", "成都市", "510104", "锦江区", "510107", "武侯区");
    }

    /** Adds a province → city → areas branch of the region tree ({id, code, name, children}). */
    private void region(String pid, String pname, String cid, String cname, String... areas) {
        Rec province = null;
        for (Rec p : regions) {
            if (p.s("id").equals(pid)) {
                province = p;
            }
        }
        if (province == null) {
            province = Rec.of("id", pid, "code", pid, "name", pname, "children", new ArrayList<Rec>());
            regions.add(province);
        }
        List<Rec> cityAreas = new ArrayList<>();
        for (int n = 0; n + 1 < areas.length; n += 2) {
            cityAreas.add(Rec.of("id", areas[n], "code", areas[n], "name", areas[n + 1], "children", new ArrayList<Rec>()));
        }
        province.recs("children").add(Rec.of("id", cid, "code", cid, "name", cname, "children", cityAreas));
    }

    /** The name of a region id (province, city or area), "" if unknown. */
    String regionName(String id) {
        for (Rec p : regions) {
            if (p.s("id").equals(id)) {
                return p.s("name");
            }
            for (Rec c : p.recs("children")) {
                if (c.s("id").equals(id)) {
                    return c.s("name");
                }
                for (Rec a : c.recs("children")) {
                    if (a.s("id").equals(id)) {
                        return a.s("name");
                    }
                }
            }
        }
        return "";
    }

    // ---- time and values ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String fmt(long sec, String pattern) {
        if (sec <= 0) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TZ);
        return f.format(new Date(sec * 1000));
    }

    static String time(long sec) {
        return fmt(sec, "yyyy-MM-dd HH:mm");
    }

    static String day(long sec) {
        return fmt(sec, "yyyy-MM-dd");
    }

    /** Unix seconds of the midnight that starts the day holding sec. */
    static long dayStart(long sec) {
        Calendar c = Calendar.getInstance(TZ);
        c.setTimeInMillis(sec * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    static int toInt(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v == null) {
            return 0;
        }
        String s = v.toString().trim();
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            double d = toDouble(s);
            return d > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) d;
        }
    }

    static double toDouble(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A price as the app shows it: a plain decimal string. */
    static String money(String v) {
        try {
            return new BigDecimal(v.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** Lowercase hex MD5 of the UTF-8 bytes of s. */
    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    /** "1,2,3" → [1,2,3] (blank and 0 parts dropped). */
    static List<Integer> idList(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String p : csv.split(",")) {
            int id = toInt(p);
            if (id > 0 && !out.contains(id)) {
                out.add(id);
            }
        }
        return out;
    }

    /** The app's `file` parameter (a JSON array of {save_name, ext, cover, gif, width, height}). */
    static List<Rec> files(String json) {
        List<Rec> out = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return out;
        }
        List<Map<String, Object>> in;
        try {
            in = BackendServer.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
        } catch (RuntimeException e) {
            throw Req.fail("文件参数格式错误");
        }
        for (Map<String, Object> f : in) {
            Rec r = new Rec();
            Object save = f.get("save_name");
            if (save == null || save.toString().isEmpty()) {
                continue;
            }
            r.put("save_name", save.toString().replace("\\", ""));
            r.put("ext", toInt(f.get("ext")) == 2 ? 2 : 1);
            r.put("cover", f.get("cover") == null ? "" : f.get("cover").toString());
            r.put("gif", f.get("gif") == null ? "" : f.get("gif").toString());
            r.put("width", toInt(f.get("width")));
            r.put("height", toInt(f.get("height")));
            out.add(r);
        }
        return out;
    }

    /** The first image of a file list as a picture to show ("" if none). */
    static String firstPic(List<Rec> files) {
        for (Rec f : files) {
            return f.i("ext") == 2 && !f.s("cover").isEmpty() ? f.s("cover") : f.s("save_name");
        }
        return "";
    }

    static String key(int a, int b) {
        return a + ":" + b;
    }

    // ---- users ----

    Rec user(int uid) {
        return users.get(uid);
    }

    Rec userBy(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Rec u : users.rows.values()) {
            if (value.equals(u.s(field))) {
                return u;
            }
        }
        return null;
    }

    Rec shopOf(int uid) {
        for (Rec s : shops.rows.values()) {
            if (s.i("uid") == uid) {
                return s;
            }
        }
        return null;
    }

    boolean isVip(Rec userOrShop) {
        return userOrShop != null && userOrShop.l("vip_end") > now();
    }

    boolean follows(int uid, int obj) {
        return follows.contains(key(uid, obj));
    }

    boolean blocked(int uid, int obj) {
        return blacks.contains(key(uid, obj));
    }

    int fansNum(int uid) {
        int n = 0;
        for (String f : follows) {
            if (f.endsWith(":" + uid)) {
                n++;
            }
        }
        return n;
    }

    int focusNum(int uid) {
        int n = 0;
        for (String f : follows) {
            if (f.startsWith(uid + ":")) {
                n++;
            }
        }
        return n;
    }

    int friendNum(int uid) {
        int n = 0;
        for (String f : follows) {
            if (f.startsWith(uid + ":")) {
                int other = toInt(f.substring(f.indexOf(':') + 1));
                if (follows(other, uid)) {
                    n++;
                }
            }
        }
        return n;
    }

    /** How many users both a and b follow. */
    int focusTogether(int a, int b) {
        int n = 0;
        for (String f : follows) {
            if (f.startsWith(a + ":") && follows(b, toInt(f.substring(f.indexOf(':') + 1)))) {
                n++;
            }
        }
        return n;
    }

    /** The user row the lists show ({uid, username, avatar, sex, age, ...}), seen by viewer (0 = nobody). */
    Rec userCard(Rec u, int viewer) {
        int uid = u.i("uid");
        return Rec.of("uid", uid, "username", u.s("username"), "avatar", u.s("avatar"), "pic", u.s("avatar"),
                "sex", u.i("sex"), "age", u.i("age"), "constellation", u.s("constellation"),
                "introduction", u.s("introduction"), "fans_num", fansNum(uid), "focus_num", focusNum(uid),
                "focus_together", viewer > 0 ? focusTogether(viewer, uid) : 0,
                "is_focus", viewer > 0 && follows(viewer, uid) ? 1 : 0, "is_vip", isVip(u) ? 1 : 0);
    }

    /** The distance from the viewer's stored place to a point, pre-formatted ("" when either is unknown). */
    String distance(Rec viewer, double lng, double lat) {
        if (viewer == null || (viewer.d("longitude") == 0 && viewer.d("latitude") == 0) || (lng == 0 && lat == 0)) {
            return "";
        }
        double m = meters(viewer.d("latitude"), viewer.d("longitude"), lat, lng);
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** Raw distance in meters for sorting (unknown = far away). */
    double meters(Rec viewer, double lng, double lat) {
        if (viewer == null || (viewer.d("longitude") == 0 && viewer.d("latitude") == 0) || (lng == 0 && lat == 0)) {
            return Double.MAX_VALUE;
        }
        return meters(viewer.d("latitude"), viewer.d("longitude"), lat, lng);
    }

    // ---- messages ----

    /** A system notice to one user (0 = everybody). */
    Rec notice(int uid, String title, String content, List<String> pics) {
        List<Rec> file = new ArrayList<>();
        if (pics != null) {
            for (String p : pics) {
                if (p != null && !p.isEmpty()) {
                    file.add(Rec.of("pic", p, "save_name", p, "ext", 1));
                }
            }
        }
        return notices.add(Rec.of("uid", uid, "title", title, "content", content, "file", file));
    }

    /** Adds one to a per-user unread counter (unread_focus, unread_endorsement, unread_comment). */
    void bump(int uid, String counter) {
        Rec u = user(uid);
        if (u != null) {
            u.put(counter, u.i(counter) + 1);
        }
    }

    // ---- files ----

    /** Stores bytes in the object store under a new dev/ key; returns the key. */
    String putObject(byte[] data, String filename, String type) {
        String ext = "jpg";
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        if (dot >= 0 && dot < filename.length() - 1) {
            ext = filename.substring(dot + 1).replaceAll("[^A-Za-z0-9]", "");
        }
        String key = "dev/" + fmt(now(), "yyyyMMddHHmmss") + "_" + hex(4) + "." + ext;
        objects.put(key, data);
        objectTypes.put(key, type != null ? type : "image/" + ("jpg".equals(ext) ? "jpeg" : ext));
        return key;
    }
}
