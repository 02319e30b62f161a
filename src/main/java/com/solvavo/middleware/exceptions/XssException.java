package com.solvavo.middleware.exceptions;

import javax.servlet.ServletException;

/**
 * XssException refuses a request, or the XSS filter's start, on an XSS finding or error.
 */
public class XssException extends ServletException {

    private static final long serialVersionUID = 1L;

    public XssException(String message) {
        super(message);
    }

    public XssException(String message, Throwable cause) {
        super(message, cause);
    }
}
