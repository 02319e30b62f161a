/*
 * Declares typed configuration keys with defaults, read through getFromConfig(), for the CORS
 * header filter and the XSS rules file. The private constructor makes these six constants the only
 * instances, and each ties a property name to its value type and fallback.
 */
package com.solvavo.middleware.common;

import com.solvavo.middleware.config.ConfigProperty;

public final class CorsProperties extends ConfigProperty {
	
    public static final CorsProperties XSS_RULES_CONFIG_FILE = new CorsProperties("middleware.xssconfigfile", String.class,"antisamy-1.3.xml");
    public static final CorsProperties CORS_ENABLED = new CorsProperties("CORS_ENABLED", Boolean.class, true);
    /**
     * The default "ALL" is sent as "*" by the CORS filter, so with no configuration no Credentials
     * or Vary headers are added.
     */
    public static final CorsProperties ACCESS_CONTROL_ALLOW_ORIGIN = new CorsProperties("KONY_SERVER_ACCESS_CONTROL_ALLOW_ORIGIN", String.class, "ALL");
    public static final CorsProperties ALLOW_ORIGIN_ECHO_WHITELIST = new CorsProperties("KONY_SERVER_ALLOW_ORIGIN_ECHO_WHITELIST", String.class, "");
    public static final CorsProperties ACCESS_CONTROL_ALLOW_CREDENTIALS = new CorsProperties("KONY_SERVER_ACCESS_CONTROL_ALLOW_CREDENTIALS", String.class, "true");
    public static final CorsProperties ACCESS_CONTROL_VARY_HEADER = new CorsProperties("KONY_SERVER_ACCESS_CONTROL_VARY_HEADER", String.class, "Origin");
    

    private <T> CorsProperties(String name, Class<T> type, T defaultValue) {
		super(name, type, defaultValue);
	}
}
