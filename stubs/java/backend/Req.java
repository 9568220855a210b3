// Stand-in for the app's backend: one API request of the replacement server (form/multipart params, the caller
// named by the access-token header, paging and the list envelope).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Parameters and caller of one /api/... request. */
final class Req {

    /** An uploaded multipart file part. */
    static final class Part {
        final String filename;
        final String type;
        final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    final Store db;
    final Map<String, String> params;
    final Map<String, Part> files;
    final String token;
    /** The msg of a successful answer (null = a generic one). */
    String msg;

    Req(Store db, Map<String, String> params, Map<String, Part> files, String token) {
        this.db = db;
        this.params = params;
        this.files = files;
        this.token = token == null ? "" : token.trim();
    }

    /** Sets the success message; returns the data unchanged. */
    <T> T ok(String message, T data) {
        msg = message;
        return data;
    }

    boolean has(String k) {
        String v = params.get(k);
        return v != null && !v.trim().isEmpty();
    }

    String s(String k) {
        String v = params.get(k);
        return v == null ? "" : v.trim();
    }

    int i(String k) {
        return Store.toInt(params.get(k));
    }

    double d(String k) {
        return Store.toDouble(params.get(k));
    }

    /** A required parameter: missing or blank fails with the message. */
    String need(String k, String message) {
        if (!has(k)) {
            throw new BackendServer.ApiError(message);
        }
        return s(k);
    }

    static BackendServer.ApiError fail(String message) {
        return new BackendServer.ApiError(message);
    }

    /** The caller (the user the access-token belongs to), or null when logged out. */
    Rec meOrNull() {
        Integer uid = token.isEmpty() ? null : db.tokens.get(token);
        return uid == null ? null : db.users.get(uid);
    }

    Rec me() {
        Rec u = meOrNull();
        if (u == null) {
            throw fail("请先登录");
        }
        return u;
    }

    int meId() {
        Rec u = meOrNull();
        return u == null ? 0 : u.i("uid");
    }

    /** The caller's own shop (seller side). */
    Rec myShop() {
        Rec shop = db.shopOf(me().i("uid"));
        if (shop == null) {
            throw fail("您还没有店铺，请先提交店铺认证");
        }
        return shop;
    }

    /**
     * The shop a call is about. A seller with a shop always means his own shop (the seller screens send wrong
     * shop_id values); everybody else names it by shop_id.
     */
    Rec shop() {
        Rec me = meOrNull();
        Rec own = me == null ? null : db.shopOf(me.i("uid"));
        if (own != null && me.i("role") == 2) {
            return own;
        }
        Rec shop = db.shops.get(i("shop_id"));
        if (shop == null) {
            throw fail("店铺不存在");
        }
        return shop;
    }

    /** A user named by the parameter, or the caller when it is empty/0. */
    Rec userOrMe(String k) {
        if (i(k) > 0) {
            Rec u = db.users.get(i(k));
            if (u == null) {
                throw fail("用户不存在");
            }
            return u;
        }
        return me();
    }

    int page() {
        return Math.max(1, i("page"));
    }

    int pageSize(int dflt) {
        int n = i("page_size");
        return n > 0 ? n : dflt;
    }

    /** The list envelope {list, count} of one page of all (count = all.size()). */
    Rec page(List<?> all) {
        return page(all, 10);
    }

    Rec page(List<?> all, int dfltSize) {
        long from = (long) (page() - 1) * pageSize(dfltSize);
        long to = Math.min(all.size(), from + pageSize(dfltSize));
        List<Object> list = new ArrayList<>();
        for (long n = from; n < to; n++) {
            list.add(all.get((int) n));
        }
        return Rec.of("list", list, "count", all.size());
    }

    /** The list envelope of a whole list. */
    static Rec all(List<?> all) {
        return Rec.of("list", all, "count", all.size());
    }
}
