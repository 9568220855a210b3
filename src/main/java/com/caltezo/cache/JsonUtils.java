/*
 * Converts between JSON text and Java objects with Gson. Each call creates a new default Gson, so
 * no custom type adapters take part in these conversions.
 */
package com.caltezo.cache;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc Gson 封装 Json 转化类
 */

public class JsonUtils {


    public static <T> T fromJson(String json,
                                 Class<T> classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }


    public static <T> T fromJson(String json,
                                 Type typeOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeOfT);
    }


    public static <T> String toJson(ArrayList<T> src) {
        Gson gson = new Gson();
        return gson.toJson(src);
    }


    /**
     * Arrays.asList returns a fixed-size list backed by the parsed array, so add or remove on the
     * result throws UnsupportedOperationException.
     */
    public static <T> List<T> fromJsonArray(String json, Class<? extends T[]> clazz) {
        T[] array = new Gson().fromJson(json, clazz);
        return Arrays.asList(array);
    }


    /**
     * Parses the text first as a list of raw JsonObjects, then converts each element to cls on its
     * own. Blank text makes Gson return null, which becomes the empty list below. An element that
     * is not an object makes the first parse throw.
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);

        ArrayList<T> arrayList = new ArrayList<>();
        if (jsonObjects == null) {
            return arrayList;
        }
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, cls));
        }
        return arrayList;
    }

}
