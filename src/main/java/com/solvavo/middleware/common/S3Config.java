/*
 * Strips a server prefix from S3 keys in the shared configuration map, so keys that were loaded
 * with that prefix can be read under their plain names.
 */
package com.solvavo.middleware.common;

import com.solvavo.middleware.utilities.ConfigUtility;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class S3Config {

    /**
     * Takes the part of the allow-origin property name before ACCESS_CONTROL_ALLOW_ORIGIN; for a
     * name of X_ACCESS_CONTROL_ALLOW_ORIGIN this is X_.
     */
    static final String SERVER_PREFIX = StringUtils.substringBefore(
            CorsProperties.ACCESS_CONTROL_ALLOW_ORIGIN.getName(), "ACCESS_CONTROL_ALLOW_ORIGIN");

    private S3Config() {
    }

    /**
     * Renames each loaded S3 key that carries the server prefix to the same key without it.
     */
    public static void removeServerPrefixForS3ConfigProperties() {
        Map<String, String> config = ConfigUtility.getConfigMap();
        // The map is synchronized only per call, so the whole rename loop holds its lock to keep
        // other threads from seeing a key half-moved.
        synchronized (config) {
            // Walks a copy of the key set, because put and remove change the map during the loop.
            for (String key : new ArrayList<>(config.keySet())) {
                if (key.startsWith(SERVER_PREFIX + "S3_")) {
                    config.put(key.substring(SERVER_PREFIX.length()), config.remove(key));
                }
            }
        }
    }
}
