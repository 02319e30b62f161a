/*
 * Runs at container start with the classes that carry @IntegrationCustomFilter. It keeps those
 * marked as default filters, sorts them by filterOrder and registers each one as a filter named
 * after its class, mapped to its urlPatterns.
 */
package com.solvavo.middleware.servlet.filters;

import java.util.Comparator;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.annotation.HandlesTypes;

/**
 * Registers each default @IntegrationCustomFilter filter, in ascending filterOrder, before the filters of web.xml.
 */
@HandlesTypes(IntegrationCustomFilter.class)
public class IntegrationCustomFilterInitializer implements ServletContainerInitializer {

    @Override
    public void onStartup(Set<Class<?>> classes, ServletContext servletContext) {
        // The container passes null when no class carries the annotation.
        if (classes == null) {
            return;
        }
        classes.stream()
                .filter(type -> type.isAnnotationPresent(IntegrationCustomFilter.class)
                        && type.getAnnotation(IntegrationCustomFilter.class).defaultFilter())
                .sorted(Comparator.comparingInt(type -> type.getAnnotation(IntegrationCustomFilter.class).filterOrder()))
                .forEach(type -> servletContext.addFilter(type.getName(), type.asSubclass(Filter.class))
                        .addMappingForUrlPatterns(null, false, type.getAnnotation(IntegrationCustomFilter.class).urlPatterns()));
    }
}
