/*
 * Loads a list of CityEntity records from the bundled asset address.json into the singleton's
 * public cities list. Each loader reads the asset with readAsset on a new background thread and
 * parses it with JsonUtils.fromJsonList. loadCities then posts its callback back to the calling
 * thread, while loadCitiesAsync gives no signal when it finishes. Until a load finds non-empty
 * text, cities stays the empty list created with the instance. Each load replaces the list
 * wholesale rather than appending to it.
 */
package com.caltezo.cache;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import com.caltezo.entity.CityEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AddressManager {

    private static AddressManager instance;

    public List<CityEntity> cities = new ArrayList<>();

    private AddressManager() {
    }

    public static  AddressManager getInstance() {
        if (instance == null) {
            instance = new AddressManager();
        }
        return instance;
    }

    /**
     * 异步加载公共所有的国家地区信息
     */
    public void loadCities(Context context,AddressCallback callback){

        // A Handler built without a Looper argument binds to the thread that calls loadCities, so
        // that thread must have a Looper, such as the main thread, and onLoaded runs there.
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            public void run() {
                String json = readAsset(context, "address.json");
                // An empty string, which readAsset returns when the asset cannot be opened, leaves
                // cities as it was, but the callback below is still posted.
                if (!TextUtils.isEmpty(json)) {
                    cities = JsonUtils.fromJsonList(json, CityEntity.class);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded();
                    }
                });
            }
        }).start();
    }


    public interface AddressCallback{
        void onLoaded();
    }


    public void loadCitiesAsync(final Context context){

        new Thread(new Runnable() {
            public void run() {
                String json = readAsset(context, "address.json");
                if (!TextUtils.isEmpty(json)) {
                    cities = JsonUtils.fromJsonList(json, CityEntity.class);
                }
            }
        }).start();
    }


    /**
     * Lines are appended with no separator, so line breaks are dropped: the lines "[" and "{}]"
     * become "[{}]". On an IOException it prints the stack trace and returns whatever was read
     * before the failure, possibly the empty string.
     */
    public static String readAsset(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bf stays null when open() fails, so only a reader that was actually opened is
            // closed.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

}
