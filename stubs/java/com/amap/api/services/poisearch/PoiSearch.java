// Stand-in for the AMap POI search (a small working replacement): searches the places of
// stubs/resources/amap/pois.json by keyword, category and area, pages the matches, and suggests other cities when the
// area has none. The answer (code 1000) arrives on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LocalGeo;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Searches the places of a local data file instead of the AMap online service. Matching and paging
 * run on the calling thread inside searchPOIAsyn, and only the callback is posted to the main
 * thread, always with code 1000. The AMap call queries the network in the background and reports
 * failures with other codes.
 */
public class PoiSearch {

    public static final int CODE_SUCCESS = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageNum = 0;
        private int pageSize = 20;

        /** keyword, category ("餐饮服务|购物服务", empty for all) and area (city code, city, district or province; empty for all). */
        public Query(String queryString, String category, String city) {
            this.queryString = queryString == null ? "" : queryString;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        /** Pages are numbered from 0. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Query query;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = search(query);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPoiSearched(result, CODE_SUCCESS);
            }
        });
    }

    static PoiResult search(Query query) {
        List<PoiItem> inArea = new ArrayList<>();
        Map<String, List<PoiItem>> elsewhere = new LinkedHashMap<>();
        for (PoiItem poi : LocalGeo.pois()) {
            if (!matchesKeyword(poi, query.getQueryString()) || !matchesCategory(poi, query.getCategory())) continue;
            if (inArea(poi, query.getCity())) {
                inArea.add(poi);
            } else {
                List<PoiItem> list = elsewhere.get(poi.getCityCode());
                if (list == null) {
                    list = new ArrayList<>();
                    elsewhere.put(poi.getCityCode(), list);
                }
                list.add(poi);
            }
        }
        int size = Math.max(1, query.getPageSize());
        int from = Math.max(0, query.getPageNum()) * size;
        List<PoiItem> page = from < inArea.size()
                ? new ArrayList<>(inArea.subList(from, Math.min(inArea.size(), from + size))) : new ArrayList<PoiItem>();
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (inArea.isEmpty() && !TextUtils.isEmpty(query.getQueryString())) {
            for (List<PoiItem> list : elsewhere.values()) {
                suggestions.add(new SuggestionCity(list.get(0).getCityName(), list.get(0).getCityCode(), list.size()));
            }
        }
        return new PoiResult(query, page, suggestions, (inArea.size() + size - 1) / size);
    }

    private static boolean matchesKeyword(PoiItem poi, String keyword) {
        if (TextUtils.isEmpty(keyword)) return true;
        String k = keyword.toLowerCase(Locale.ROOT);
        return poi.getTitle().toLowerCase(Locale.ROOT).contains(k)
                || poi.getSnippet().toLowerCase(Locale.ROOT).contains(k)
                || poi.getTypeDes().contains(keyword);
    }

    private static boolean matchesCategory(PoiItem poi, String category) {
        if (TextUtils.isEmpty(category)) return true;
        for (String part : category.split("\\|")) {
            if (!part.trim().isEmpty() && poi.getTypeDes().contains(part.trim())) return true;
        }
        return false;
    }

    private static boolean inArea(PoiItem poi, String area) {
        if (TextUtils.isEmpty(area)) return true;
        return area.equals(poi.getCityCode()) || sameName(area, poi.getCityName())
                || sameName(area, poi.getAdName()) || sameName(area, poi.getProvinceName());
    }

    /** "北京" matches "北京市". */
    private static boolean sameName(String a, String b) {
        return !TextUtils.isEmpty(b) && (a.equals(b) || b.startsWith(a) || a.startsWith(b));
    }
}
