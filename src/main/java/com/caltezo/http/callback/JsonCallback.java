package com.caltezo.http.callback;

import com.caltezo.cache.Logger;
import com.caltezo.entity.Image;
import com.caltezo.http.bean.ResponseBean;
import com.caltezo.http.exception.ApiException;
import com.caltezo.util.deserializer.DoubleDeserializer;
import com.caltezo.util.deserializer.FloatDeserializer;
import com.caltezo.util.deserializer.ImageDeserializer;
import com.caltezo.util.deserializer.IntegerDeserializer;
import com.caltezo.util.deserializer.StringDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Parses the response body as JSON into the type argument the subclass gives, e.g.
 * {@code new JsonCallback<ResponseBean<UserEntity>>() {...}}. An envelope with a status other than
 * 1 ends in onError: getException() is an ApiException and body() is still the parsed envelope,
 * so its msg can be shown.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private static final Gson GSON = new GsonBuilder()
            // lenient number/string fields: a malformed value is logged and becomes 0 / null
            .registerTypeAdapter(Integer.class, new IntegerDeserializer())
            .registerTypeAdapter(int.class, new IntegerDeserializer())
            .registerTypeAdapter(Double.class, new DoubleDeserializer())
            .registerTypeAdapter(double.class, new DoubleDeserializer())
            .registerTypeAdapter(Float.class, new FloatDeserializer())
            .registerTypeAdapter(float.class, new FloatDeserializer())
            .registerTypeAdapter(String.class, new StringDeserializer())
            .registerTypeAdapter(Image.class, new ImageDeserializer())
            // ResponseBean<Void>: whatever data holds is skipped
            .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                @Override
                public void write(JsonWriter out, Void value) throws IOException {
                    out.nullValue();
                }

                @Override
                public Void read(JsonReader in) throws IOException {
                    in.skipValue();
                    return null;
                }
            })
            .create();

    public JsonCallback() {
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IllegalStateException("empty response body");
        }
        T result = GSON.fromJson(body.charStream(), bodyType());
        if (result == null) {
            throw new IllegalStateException("empty response body");
        }
        if (result instanceof ResponseBean && ((ResponseBean) result).status != 1) {
            throw new ApiException((ResponseBean) result);
        }
        return result;
    }

    /** The envelope that reported failure is handed on to onError as its body. */
    @Override
    @SuppressWarnings("unchecked")
    public T getErrorBody(Throwable error) {
        if (error instanceof ApiException) {
            return (T) ((ApiException) error).getResponseBean();
        }
        return null;
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        Logger.logError("JsonCallback", "request failed (http " + response.code() + "): " + e);
    }

    /** The type argument given to JsonCallback by the (anonymous) subclass. */
    private Type bodyType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != JsonCallback.class) {
            cls = cls.getSuperclass();
        }
        Type superType = cls == null ? null : cls.getGenericSuperclass();
        if (!(superType instanceof ParameterizedType)) {
            throw new IllegalStateException(getClass() + " does not give JsonCallback a type argument");
        }
        return ((ParameterizedType) superType).getActualTypeArguments()[0];
    }
}
