/*
 * Reads a String with JsonElement.getAsString, which also turns numbers and booleans into text, so
 * 12 becomes "12". An object, or an array that does not hold exactly one element, throws; it is
 * then logged as a warning with its JSON and yields null rather than an empty string.
 */
package com.caltezo.util.deserializer;

import com.caltezo.cache.ErrorLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * @desc String 类型 自定义json解析
 */

public class StringDeserializer implements JsonDeserializer<String> {
    @Override
    public String deserialize(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseString(json, typeOfT, context);
    }

    public String parseString(JsonElement json, java.lang.reflect.Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return json.getAsString();
        } catch (Exception e) {
            ErrorLog.logWarning("StringJsonDeserializer-deserialize-error:" + (json != null ? json.toString() : ""));
        }
        return null;
    }
}
