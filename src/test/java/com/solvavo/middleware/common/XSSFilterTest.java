/*
 * Checks the XSS filter end to end. A clean query returns 200, while a script in a parameter or a
 * header returns 500 with a body that names the value's kind and name, in the wording of
 * XSSValidator's refusal. It also expects init to fail with XssException when the configured
 * policy path is blank or names a file that cannot be found.
 */
package com.solvavo.middleware.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solvavo.middleware.exceptions.XssException;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.net.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;

public class XSSFilterTest {

    @Before
    public void start() throws Exception {
        TestServer.start();
    }

    @Test
    public void passesCleanRequestsAndRefusesScripts() throws Exception {
        assertEquals(200, TestServer.get("/?q=hello").statusCode());

        // The encoded query decodes to a script element in parameter q.
        HttpResponse<String> refused = TestServer.get("/?q=%3Cscript%3Ealert(1)%3C/script%3E");
        assertEquals(500, refused.statusCode());
        assertTrue(refused.body().contains("parameter q"));
        // the CORS filter runs before the filters of web.xml
        assertEquals("*", refused.headers().firstValue("Access-Control-Allow-Origin").get());

        // The header value is sent unencoded, so the refusal names header X-Note.
        refused = TestServer.get("/", "X-Note", "<script>alert(1)</script>");
        assertEquals(500, refused.statusCode());
        assertTrue(refused.body().contains("header X-Note"));
    }

    @Test
    public void initFailsWithoutReadablePolicy() {
        // Each case builds a new filter and passes init a null FilterConfig, so the policy path in
        // the map is the only input that differs.
        ConfigUtility.getConfigMap().put(CorsProperties.XSS_RULES_CONFIG_FILE.getName(), " ");
        assertThrows(XssException.class, () -> new XSSFilter().init(null));
        ConfigUtility.getConfigMap().put(CorsProperties.XSS_RULES_CONFIG_FILE.getName(), "missing.xml");
        assertThrows(XssException.class, () -> new XSSFilter().init(null));
    }
}
