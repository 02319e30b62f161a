/*
 * Looks up the admin DataSource through JNDI. When nothing is bound at that name it logs the error
 * and returns null, so every caller must handle a null result.
 */
package com.solvavo.middleware.environment;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * MiddlewareDbManager looks up the admin DataSource that the container binds.
 */
public final class MiddlewareDbManager {

	private static final Logger LOGGER = Logger.getLogger(MiddlewareDbManager.class);

	public static final String ADMIN_DATASOURCE = "java:comp/env/jdbc/middlewareAdmin";

	private MiddlewareDbManager() {
	}

	public static DataSource getAdminDataSource() {
		try {
			// A new InitialContext is created on each call, and the cast throws ClassCastException
			// if the bound object is not a DataSource.
			return (DataSource) new InitialContext().lookup(ADMIN_DATASOURCE);
		} catch (NamingException e) {
			LOGGER.error("Admin DataSource " + ADMIN_DATASOURCE + " is not bound", e);
			return null;
		}
	}
}
