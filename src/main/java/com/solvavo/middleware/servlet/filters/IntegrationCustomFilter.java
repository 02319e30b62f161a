package com.solvavo.middleware.servlet.filters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a filter that IntegrationCustomFilterInitializer registers, in filterOrder, on its urlPatterns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IntegrationCustomFilter {

    int filterOrder();

    String[] urlPatterns();

    boolean defaultFilter();
}
