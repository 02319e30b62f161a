package com.solvavo.middleware.common;

import com.solvavo.middleware.servlet.filters.IntegrationCustomFilter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/*
 * Some examples of what this filter can do Access-Control-Allow-Origin Access-Control-Allow-Methods
 * Access-Control-Allow-Headers. Note A user
 * agent MUST ignore Access-Control-Allow-* headers in preflight responses that have status code
 * other than 200.
 */
@IntegrationCustomFilter(filterOrder = 10, urlPatterns = "/*", defaultFilter = true)
public class AddAdditionalResponseHeaderAttribute implements Filter {

    private static final Logger LOGGER = Logger.getLogger(AddAdditionalResponseHeaderAttribute.class);

    private void doBeforeProcessing(ServletRequest request, HttpServletResponse hsr) throws IOException, ServletException {

        LOGGER.debug("CORS Filter/AddAdditionalResponseHeaderAttribute:DoBeforeProcessing - adding "
                + "\nAccess-Control-Allow-Origin : *" + "\nAccess-Control-Allow-Headers : Content-Type");

        HttpServletRequest req = (HttpServletRequest) request;
        String allowOriginPropValue = CorsProperties.ACCESS_CONTROL_ALLOW_ORIGIN.getFromConfig();

        // NONE configuration will disable the CORS filter and so Origin, Credentials and Vary headers will not be
        // set
        if (!"NONE".equalsIgnoreCase(allowOriginPropValue)) {
            String allowOriginHeaderValue = allowOriginPropValue;
            if ("ALL".equalsIgnoreCase(allowOriginPropValue)) {
                allowOriginHeaderValue = "*";

            } else if ("ECHO".equalsIgnoreCase(allowOriginPropValue)) {
                String originReqHeader = req.getHeader("Origin");
                String whiteListDomains = CorsProperties.ALLOW_ORIGIN_ECHO_WHITELIST.getFromConfig();
                allowOriginHeaderValue = whiteListAllowOriginHeader(originReqHeader, whiteListDomains);
            }
            // add Access-Control-Allow-Origin CORS Header
            if (StringUtils.isNotBlank(allowOriginHeaderValue)) {
                hsr.addHeader("Access-Control-Allow-Origin", allowOriginHeaderValue);
            }

            // Credentials and Vary headers should not be added when Origin header is set to '*'
            if (!"*".equals(allowOriginHeaderValue)) {
                String allowCredentialsHeader = CorsProperties.ACCESS_CONTROL_ALLOW_CREDENTIALS.getFromConfig();
                if (!"NONE".equals(allowCredentialsHeader)) {
                    hsr.addHeader("Access-Control-Allow-Credentials", allowCredentialsHeader);
                }

                String varyHeader = CorsProperties.ACCESS_CONTROL_VARY_HEADER.getFromConfig();
                if (!"NONE".equals(varyHeader)) {
                    hsr.addHeader("Vary", varyHeader);
                }
            }
            // add the Access-Control-Allow-Headers to reflect-back Access-Control-Request-Headers in the preflight
            // response
            String accessControlRequestHeaders = req.getHeader("Access-Control-Request-Headers"); // NOSONAR -HTTP
                                                                                                 // headers are
                                                                                                 // case-insensitive
            if (StringUtils.isNotBlank(accessControlRequestHeaders)) {
                hsr.addHeader("Access-Control-Allow-Headers", accessControlRequestHeaders);
            }
            // add the Access-Control-Allow-Methods to specify the method to access the resource in response to a
            // preflight request
            hsr.addHeader("Access-Control-Allow-Methods", "GET, HEAD, POST, TRACE, OPTIONS, PUT, DELETE, PATCH");
        }
    }

    public String whiteListAllowOriginHeader(String originReqHeader, String whiteListDomains) {
        if (StringUtils.isNotBlank(whiteListDomains) && StringUtils.isNotBlank(originReqHeader)) {
            List<String> whiteDomainList = Arrays.asList(StringUtils.split(whiteListDomains.toLowerCase(), ","));
            if (whiteDomainList.contains(originReqHeader.toLowerCase())) {
                return originReqHeader;
            }
            return null;
        }
        return null;
    }

    public AddAdditionalResponseHeaderAttribute() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        LOGGER.debug("CORS Filter/AddAdditionalResponseHeaderAttribute:doFilter() -- start");

        // Default configuration will always be enabled until and unless user disables the filter by configuration
        if ((Boolean) CorsProperties.CORS_ENABLED.getFromConfig()) {
            HttpServletResponse hsr = (HttpServletResponse) response;
            doBeforeProcessing(request, hsr);
        }
        chain.doFilter(request, response);
        LOGGER.debug("CORS Filter/AddAdditionalResponseHeaderAttribute:doFilter() -- end");
    }

    public void destroy() {
        // no-op
    }

    public void init(FilterConfig filterConfig) {
        // no-op
    }
}
