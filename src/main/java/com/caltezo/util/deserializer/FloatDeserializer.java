/*
 * Reads a Float through JsonElement.getAsFloat. Any exception there is caught, logged through
 * ErrorLog.logWarning with the element's JSON text, and turned into 0.0F, so a bad value does not
 * abort the surrounding parse.
 */
package com.caltezo.util.deserializer;

import com.caltezo.cache.ErrorLog;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * @desc Float 类型
 */

public class FloatDeserializer implements JsonDeserializer<Float> {
    @Override
    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseFloat(json, typeOfT, context);
    }

    public Float parseFloat(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // typeOfT and context are not used; "1.5" gives 1.5F and "x" gives 0.0F.
            return json.getAsFloat();
        } catch (Exception e) {
            ErrorLog.logWarning("FloatJsonDeserializer-deserialize-error:" + (json != null ? json.toString() : ""));
        }
        return 0.0F;
    }
}
