/*
 * Keeps recent search words as one JSON array string under a single SharedPreferences key; save
 * reads the whole list through getAll, edits it and writes it back. The lazily created singleton
 * and its synchronized methods keep one read-modify-write from interleaving with another on this
 * instance.
 */
package com.caltezo.cache.history;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Search words the user entered, newest first, kept in SharedPreferences. A word saved again moves
 * to the front; at most MAX_SIZE words are kept.
 */
public class SearchHistoryCache {

    private static final String PREFS = "search_history";
    private static final String KEY = "words";
    private static final int MAX_SIZE = 10;

    private static SearchHistoryCache instance;

    private final SharedPreferences prefs;

    private SearchHistoryCache(Context context) {
        // Application context, since the singleton outlives whatever context first created it.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SearchHistoryCache getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryCache(context);
        }
        return instance;
    }

    /** Blank words are not saved. */
    public synchronized void save(String word) {
        if (word == null || word.trim().isEmpty()) return;
        String text = word.trim();
        List<String> words = getAll();
        // Drops an earlier equal entry (case-sensitive), so "shoes" saved again moves to position
        // 0 instead of appearing twice.
        words.remove(text);
        words.add(0, text);
        // After the move to front, with 10 words stored and a new one saved, the 11th and oldest
        // is dropped.
        while (words.size() > MAX_SIZE) {
            words.remove(words.size() - 1);
        }
        // apply writes to disk later, but the in-memory preferences already hold the new value, so
        // an immediate getAll sees it.
        prefs.edit().putString(KEY, new JSONArray(words).toString()).apply();
    }

    public synchronized List<String> getAll() {
        List<String> words = new ArrayList<>();
        String stored = prefs.getString(KEY, null);
        if (stored == null) return words;
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Unreadable stored text yields an empty history rather than a partial one; the next
            // save replaces it.
            words.clear();
        }
        return words;
    }

    public synchronized void clear() {
        prefs.edit().remove(KEY).apply();
    }
}
