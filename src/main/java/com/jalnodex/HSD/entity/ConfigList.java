/*
 * Carries the server's settings as a list of key and value pairs.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The server's settings, {configs: [{key, value}]}, kept in prefs ("sp_config"/"Configs").
 */
public class ConfigList implements Serializable {
    /**
     * Nothing here creates the list, so it stays null unless the parsed JSON supplies it.
     */
    private List<Config> configs;

    public List<Config> getConfigs() {
        return configs;
    }

    public static class Config implements Serializable {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
