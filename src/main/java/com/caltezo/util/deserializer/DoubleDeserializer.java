/*
 * Gson deserializer for Double that converts numbers and numeric strings. For anything it cannot
 * read, it logs a warning with the raw JSON and returns 0.0 instead of failing the parse.
 */
package com.caltezo.util.deserializer;

import com.caltezo.cache.ErrorLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * @desc double 类型
 */

public class DoubleDeserializer implements JsonDeserializer<Double> {
    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseDouble(json, typeOfT, context);
    }

    public Double parseDouble(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // For example, 2.5 or "2.5" yields 2.5, while "abc" or an object throws inside
            // getAsDouble and ends in the 0.0 below.
            return json.getAsDouble();
        } catch (Exception e) {
            ErrorLog.logWarning("DoubleJsonDeserializer-deserialize-error:" + (json != null ? json.toString() : ""));
        }
        return 0.0D;
    }
}
