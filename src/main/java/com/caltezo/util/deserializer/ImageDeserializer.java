/*
 * Builds an Image from a JSON object by reading thumb, href, h and w through the deserialization
 * context, so each field passes through whatever adapters that Gson has for String and int. The
 * object is returned only when Image.check accepts it; otherwise the result is null.
 */
package com.caltezo.util.deserializer;

import com.caltezo.cache.ErrorLog;
import com.caltezo.entity.Image;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * @desc Image类型的 自定义Gson解析
 */

public class ImageDeserializer implements JsonDeserializer<Image> {
    @Override
    public Image deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return parseImage(json, typeOfT, context);
    }

    public Image parseImage(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Anything other than an object, such as a string or an array, falls through to the
            // final null with no log entry.
            if (json.isJsonObject()) {
                Image data = new Image();
                JsonObject jsonObject = json.getAsJsonObject();
                data.setThumb(context.<String>deserialize(jsonObject.get("thumb"), String.class));
                data.setHref(context.<String>deserialize(jsonObject.get("href"), String.class));
                data.setH(context.<Integer>deserialize(jsonObject.get("h"), Integer.TYPE));
                data.setW(context.<Integer>deserialize(jsonObject.get("w"), Integer.TYPE));
                if (Image.check(data)) {
                    return data;
                }

                return null;
            }

        } catch (Exception e) {
            // Unlike the other deserializers here, this one logs a failure as an error, and the
            // field's value becomes null instead of a default.
            ErrorLog.logError("ImageJsonDeserializer-deserialize-error:" + (json != null ? json.toString() : ""));
        }
        return null;
    }
}
