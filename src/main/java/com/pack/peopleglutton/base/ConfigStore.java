/*
 * Stores string settings in a Properties file named "config" inside the app's private "config"
 * directory. Each read loads the file again, and each write loads it, changes it and rewrites the
 * whole file, so nothing is cached in memory. I/O errors are printed and swallowed: a missing file
 * reads as empty, and a failed save is lost without notice. The singleton keeps only the first
 * Context it is given.
 */
package com.pack.peopleglutton.base;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用程序配置类
 */
public class ConfigStore {

    private final static String CONFIG_NAME = "config";

    private static ConfigStore instance;

    private Context context;


    /**
     * 单例实现
     */
    public static ConfigStore getInstance(Context context) {
        // Later calls with a different context still return the first instance and its first
        // context.
        if (instance == null) {
            instance = new ConfigStore();
            instance.context = context;
        }
        return instance;
    }

    public String getString(String key) {
        Properties props = loadProperties();
        // loadProperties never returns null, so this returns null only when the key is absent.
        return props != null ? props.getProperty(key) : null;
    }

    public Properties loadProperties() {
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            // Mode 0 is MODE_PRIVATE; getDir creates the directory if it does not yet exist.
            File dirConf = context.getDir(CONFIG_NAME, 0);
            fis = new FileInputStream(dirConf.getPath() + File.separator + CONFIG_NAME);
            props.load(fis);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return props;
    }

    private void saveProperties(Properties properties) {
        FileOutputStream fos = null;
        try {
            File dirConf = context.getDir(CONFIG_NAME, Context.MODE_PRIVATE);
            File conf = new File(dirConf, CONFIG_NAME);
            fos = new FileOutputStream(conf);
            properties.store(fos, null);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void putString(String key, String value) {
        Properties props = loadProperties();
        // setProperty throws NullPointerException for a null value, so use remove to clear a key.
        props.setProperty(key, value);
        saveProperties(props);
    }

    public void remove(String... key) {
        Properties props = loadProperties();
        // All keys are removed in one load and one save; absent keys are ignored.
        for (String k : key)
            props.remove(k);
        saveProperties(props);
    }

}
