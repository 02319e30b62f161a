/*
 * Tests the CORS headers on responses by writing CorsProperties values into the shared
 * configuration map and sending requests to the embedded TestServer. The @Before call resets that
 * map to the boot configuration, so each test starts from the same values. Values set during a
 * test apply to the next request without a restart.
 */
package com.solvavo.middleware.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solvavo.middleware.utilities.ConfigUtility;

import java.net.http.HttpHeaders;

import org.junit.Before;
import org.junit.Test;

public class AddAdditionalResponseHeaderAttributeTest {

    private static final String ORIGIN = "http://a.example";

    @Before
    public void start() throws Exception {
        TestServer.start();
    }

    /**
     * Writes straight into the live map, so the very next request sees the value.
     */
    private static void set(CorsProperties property, String value) {
        ConfigUtility.getConfigMap().put(property.getName(), value);
    }

    /**
     * Takes headers as alternating name and value strings.
     */
    private static HttpHeaders get(String... headers) throws Exception {
        return TestServer.get("/", headers).headers();
    }

    private static String origin(HttpHeaders headers) {
        return headers.firstValue("Access-Control-Allow-Origin").orElse(null);
    }

    @Test
    public void allowsAllOriginsByDefault() throws Exception {
        // Under the boot configuration, this request gets the wildcard origin and the full method
        // list, while neither a credentials header nor a Vary header appears.
        HttpHeaders headers = get("Origin", ORIGIN);
        assertEquals("*", origin(headers));
        assertEquals("GET, HEAD, POST, TRACE, OPTIONS, PUT, DELETE, PATCH",
                headers.firstValue("Access-Control-Allow-Methods").get());
        assertFalse(headers.firstValue("Access-Control-Allow-Credentials").isPresent());
        assertFalse(headers.firstValue("Vary").isPresent());
    }

    /**
     * Steps through three allow-origin modes in turn: ECHO, a fixed origin and NONE.
     */
    @Test
    public void allowOriginSettings() throws Exception {
        set(CorsProperties.ACCESS_CONTROL_ALLOW_ORIGIN, "ECHO");
        set(CorsProperties.ALLOW_ORIGIN_ECHO_WHITELIST, "http://b.example,HTTP://A.EXAMPLE");
        set(CorsProperties.ACCESS_CONTROL_ALLOW_CREDENTIALS, "true");
        set(CorsProperties.ACCESS_CONTROL_VARY_HEADER, "Origin");
        HttpHeaders headers = get("Origin", ORIGIN);
        assertEquals(ORIGIN, origin(headers));
        assertEquals("true", headers.firstValue("Access-Control-Allow-Credentials").get());
        assertEquals("Origin", headers.firstValue("Vary").get());
        // An origin outside the whitelist gets no allow-origin header.
        assertEquals(null, origin(get("Origin", "http://c.example")));
        set(CorsProperties.ALLOW_ORIGIN_ECHO_WHITELIST, "");
        // With an empty whitelist no origin is echoed, not even the one accepted just before.
        assertEquals(null, origin(get("Origin", ORIGIN)));

        set(CorsProperties.ACCESS_CONTROL_ALLOW_ORIGIN, "https://fixed.example");
        set(CorsProperties.ACCESS_CONTROL_ALLOW_CREDENTIALS, "NONE");
        set(CorsProperties.ACCESS_CONTROL_VARY_HEADER, "NONE");
        headers = get("Origin", ORIGIN);
        // The fixed origin is sent whatever Origin the request carries, and NONE switches off both
        // the credentials and Vary headers.
        assertEquals("https://fixed.example", origin(headers));
        assertFalse(headers.firstValue("Access-Control-Allow-Credentials").isPresent());
        assertFalse(headers.firstValue("Vary").isPresent());

        set(CorsProperties.ACCESS_CONTROL_ALLOW_ORIGIN, "NONE");
        set(CorsProperties.ACCESS_CONTROL_ALLOW_CREDENTIALS, "true");
        headers = get("Origin", ORIGIN);
        // With allow-origin set to NONE, the credentials header is also left out, even though
        // credentials is true.
        assertEquals(null, origin(headers));
        assertFalse(headers.firstValue("Access-Control-Allow-Credentials").isPresent());
    }

    @Test
    public void reflectsRequestHeadersUnlessDisabled() throws Exception {
        String[] request = { "Origin", ORIGIN, "Access-Control-Request-Headers", "X-Foo" };
        // The requested header list is echoed back as the allowed headers.
        assertEquals("X-Foo", get(request).firstValue("Access-Control-Allow-Headers").get());

        set(CorsProperties.CORS_ENABLED, "false");
        // With CORS disabled, the origin, headers and methods entries are all left out.
        HttpHeaders headers = get(request);
        assertEquals(null, origin(headers));
        assertFalse(headers.firstValue("Access-Control-Allow-Headers").isPresent());
        assertFalse(headers.firstValue("Access-Control-Allow-Methods").isPresent());
    }
}
