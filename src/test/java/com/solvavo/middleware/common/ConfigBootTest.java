package com.solvavo.middleware.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solvavo.middleware.utilities.ConfigUtility;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ConfigBootTest {

    @Before
    public void start() throws Exception {
        TestServer.start();
    }

    @Test
    public void bootLoadsFileDatabaseAndInitParameters() {
        Map<String, String> config = ConfigUtility.getConfigMap();
        // from middleware.properties, typed
        assertEquals("true", config.get(CorsProperties.CORS_ENABLED.getName()));
        assertEquals(Boolean.TRUE, CorsProperties.CORS_ENABLED.getFromConfig());
        // from the admin database
        assertEquals("false", CorsProperties.ACCESS_CONTROL_ALLOW_CREDENTIALS.getFromConfig());
        // the init parameter wins over the database row
        assertEquals("Origin, Accept", CorsProperties.ACCESS_CONTROL_VARY_HEADER.getFromConfig());
        // the server-prefixed S3 key is renamed
        assertEquals("eu", config.get("S3_REGION"));
        assertFalse(config.containsKey(S3Config.SERVER_PREFIX + "S3_REGION"));
        // unset: the default
        assertEquals("", CorsProperties.ALLOW_ORIGIN_ECHO_WHITELIST.getFromConfig());
    }
}
