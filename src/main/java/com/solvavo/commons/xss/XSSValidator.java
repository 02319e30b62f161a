/*
 * Checks a servlet request for markup that the AntiSamy policy rejects. doXSSCheck first walks
 * each header value and then each parameter value, handing them one at a time to scan. scan turns
 * either a policy finding or a scan failure into an XssException. The first value that fails ends
 * the walk, so later values are not scanned, and the response argument is never read.
 */
package com.solvavo.commons.xss;

import com.solvavo.middleware.exceptions.XssException;

import java.util.Collections;
import java.util.Map;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.owasp.validator.html.AntiSamy;
import org.owasp.validator.html.PolicyException;
import org.owasp.validator.html.ScanException;

/**
 * XSSValidator scans every header and parameter value of a request with AntiSamy.
 */
public class XSSValidator {

    /**
     * Supplied by the caller; the policy this instance carries decides what counts as an error in
     * every scan.
     */
    private final AntiSamy antiSamy;

    public XSSValidator(AntiSamy antiSamy) {
        this.antiSamy = antiSamy;
    }

    public void doXSSCheck(HttpServletRequest request, ServletResponse response) throws XssException {
        // getHeaders returns every value sent under one name, so a header that repeats has each of
        // its values scanned.
        for (String name : Collections.list(request.getHeaderNames())) {
            for (String value : Collections.list(request.getHeaders(name))) {
                scan("header", name, value);
            }
        }
        // A parameter given more than once has several entries in its array, and each of them is
        // scanned.
        for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
            for (String value : parameter.getValue()) {
                scan("parameter", parameter.getKey(), value);
            }
        }
    }

    private void scan(String kind, String name, String value) throws XssException {
        try {
            // Any error count above zero refuses the value. The cleaned output of the scan is not
            // used, so the request itself is never altered.
            if (antiSamy.scan(value).getNumberOfErrors() > 0) {
                throw new XssException("XSS content refused in " + kind + " " + name);
            }
        } catch (ScanException | PolicyException e) {
            // A scan or policy failure is refused as well, with the original exception kept as the
            // cause, so a broken policy stops requests instead of passing them.
            throw new XssException("XSS scan failed for " + kind + " " + name, e);
        }
    }
}
