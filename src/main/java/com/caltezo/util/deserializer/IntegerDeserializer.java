/*
 * Reads an Integer with JsonElement.getAsInt, so numbers and numeric strings convert. Anything
 * that throws, such as an object or "abc", is logged as a warning with its JSON text and becomes
 * 0.
 */
package com.caltezo.util.deserializer;

import com.caltezo.cache.ErrorLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * @desc Integer类型
 */

public class IntegerDeserializer  implements JsonDeserializer<Integer> {
    @Override
    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseInt(json, typeOfT,context);
    }

    public Integer parseInt(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // For example, 7 or "7" gives 7; typeOfT and context play no part.
            return json.getAsInt();
        } catch (Exception e) {
            ErrorLog.logWarning("IntegerJsonDeserializer-deserialize-error:" + (json != null ? json.toString() : ""));
        }
        return 0;
    }
}
