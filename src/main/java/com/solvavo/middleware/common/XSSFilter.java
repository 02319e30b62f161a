/*
 * Checks each request for cross-site scripting before passing it down the chain. init reads the
 * rules file name from XSS_RULES_CONFIG_FILE, prefixes it with the middleware boot config
 * directory, and builds an AntiSamy policy from it. It then wraps that policy in an XSSValidator
 * stored on the instance. doFilter hands every request and response to that validator, so init
 * must have run first.
 */
package com.solvavo.middleware.common;

import com.solvavo.commons.xss.XSSValidator;
import com.solvavo.middleware.exceptions.XssException;
import com.solvavo.middleware.utilities.ConfigPathUtil;

import java.io.File;
import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.owasp.validator.html.AntiSamy;
import org.owasp.validator.html.Policy;
import org.owasp.validator.html.PolicyException;

public class XSSFilter implements Filter {

    public static final Logger LOGGER = Logger.getLogger(XSSFilter.class);

    /**
     * Null until init runs; the protected setter lets subclasses replace it.
     */
    private XSSValidator xssValidator;

    public void init(FilterConfig filterConfig) throws ServletException {
        // Load OWASP AntiSamy file
        AntiSamy antiSamy = loadAntiSamyFile();

        // Set AntiSamy to XSS Validator
        setXssValidator(new XSSValidator(antiSamy));
        LOGGER.debug("XSS Validator in XSS Filter Initialized");
    }

    /**
     * Creates AntiSamy class and loads XSS Rules from the specified configuration file.
     *
     * @return Returns AntiSamy class
     */
    public AntiSamy loadAntiSamyFile() throws XssException {
    	AntiSamy antiSamy = null;
        try {
            String xssFileName = CorsProperties.XSS_RULES_CONFIG_FILE.getFromConfig();
            // A blank name fails here, before any path is built.
            if (StringUtils.isBlank(xssFileName)) {
                LOGGER.error("XSS Rules file name is missing in XSS Filter");
                throw new XssException("XSS Rules File Configuration is missing in XSS Filter");
            }

            // Plain concatenation with no separator added, so the default "antisamy-1.3.xml"
            // becomes the boot config directory string followed directly by that name.
            xssFileName = ConfigPathUtil.getMiddlewareBootConfigDir() + xssFileName;

            // Only logs when the file is missing or unreadable; Policy.getInstance then fails and
            // is caught below.
            validateXssRulesConfigFile(xssFileName);

            Policy policy = Policy.getInstance(xssFileName);
            antiSamy = new AntiSamy(policy);
        } catch (PolicyException ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new XssException("XSS error occurred.", ex);
        } catch (Exception generalException) {
            LOGGER.error(generalException.getMessage(), generalException);
            throw new XssException("XSS error General Exception occurred.", generalException);
        }
        return antiSamy;
    }

    public void destroy() {
        return;
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        LOGGER.debug("Request method is OPTIONS.");

        HttpServletRequest httpServletRequest = (HttpServletRequest)servletRequest;

        // Do checks in header and param map
        xssValidator.doXSSCheck(httpServletRequest, servletResponse);

        // Reached only if doXSSCheck returns without throwing.
        filterChain.doFilter(httpServletRequest, servletResponse);
        LOGGER.debug("Exit XSS filter");

    }

    protected XSSValidator getXssValidator() {
        return xssValidator;
    }

    protected void setXssValidator(XSSValidator xssValidator) {
        this.xssValidator = xssValidator;
    }
    
    /**
     * Returns silently when the file exists and is readable; otherwise it logs a fatal error but
     * never throws.
     */
    private static void validateXssRulesConfigFile(String xssFile) {
		File xssRulesFile = new File(xssFile);
		if (xssRulesFile.exists() && xssRulesFile.canRead()) {
			return;
		}
		LOGGER.error("FATAL ERROR: Unable to locate the XSS Rules Policy file. " + xssRulesFile.getAbsolutePath()
				+ ". XSS filter will not work.");
    }
}
