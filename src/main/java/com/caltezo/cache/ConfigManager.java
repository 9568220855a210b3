/*
 * Holds a global static mode value, starting at 1, beside a lazily created instance that carries
 * no state.
 */
package com.caltezo.cache;

public class ConfigManager {

    public static int mode = 1;
    private static ConfigManager instance;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }
}
