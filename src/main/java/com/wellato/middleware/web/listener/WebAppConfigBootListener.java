/*
 * Boots configuration for a web application. On context start it keeps the ServletContext and
 * passes it to the inherited initialize. getPropertiesMap copies the context's init parameters
 * into a new map.
 */
package com.wellato.middleware.web.listener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

/**
 * The web application's boot listener: its property map is the context's init parameters.
 */
public class WebAppConfigBootListener extends ConfigBootListener {

	/**
	 * getPropertiesMap reads this field, so it is null until contextInitialized has run.
	 */
	private ServletContext servletContext;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		servletContext = event.getServletContext();
		initialize(servletContext);
	}

	@Override
	protected Map<String,String> getPropertiesMap() {
		// A fresh map is built on each call, so the caller can change it without touching the
		// context.
		Map<String,String> propertyMap = new HashMap<>();
		for (String name : Collections.list(servletContext.getInitParameterNames())) {
			propertyMap.put(name, servletContext.getInitParameter(name));
		}
		return propertyMap;
	}
}
