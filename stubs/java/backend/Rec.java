// Stand-in for the app's backend: one stored row (a field map that is also its JSON form) of the replacement server.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** A row of the in-memory store: keys are the JSON keys the app reads. */
final class Rec extends LinkedHashMap<String, Object> {

    static Rec of(Object... kv) {
        Rec r = new Rec();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    Rec with(String k, Object v) {
        put(k, v);
        return this;
    }

    int i(String k) {
        return Store.toInt(get(k));
    }

    long l(String k) {
        Object v = get(k);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    double d(String k) {
        return Store.toDouble(get(k));
    }

    String s(String k) {
        Object v = get(k);
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    List<Integer> ids(String k) {
        Object v = get(k);
        if (v == null) {
            v = new ArrayList<Integer>();
            put(k, v);
        }
        return (List<Integer>) v;
    }

    @SuppressWarnings("unchecked")
    List<Rec> recs(String k) {
        Object v = get(k);
        return v == null ? new ArrayList<Rec>() : (List<Rec>) v;
    }

    /** A copy holding only the given keys (in that order). */
    Rec pick(String... keys) {
        Rec r = new Rec();
        for (String k : keys) {
            r.put(k, get(k));
        }
        return r;
    }
}
