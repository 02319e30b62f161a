/*
 * Holds one process-wide configuration map and fills it from three sources.
 * loadServerConsoleProperties reads the file whose path ConfigPathUtil holds. initializeConfig
 * then adds the admin database rows and finally the caller's map. Each source is put over the one
 * before it, so the order of these calls decides which value wins for a shared key. Load failures
 * are logged, and loading continues with whatever was read.
 */
package com.solvavo.middleware.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * ConfigUtility holds the loaded middleware configuration. A later source wins: file, then database, then map.
 */
public final class ConfigUtility {

	private static final Logger LOGGER = Logger.getLogger(ConfigUtility.class);

	/**
	 * Single calls are synchronized, but iteration or compound updates need a lock on this map
	 * itself, as S3Config takes.
	 */
	private static final Map<String, String> CONFIG = Collections.synchronizedMap(new HashMap<>());

	private ConfigUtility() {
	}

	/**
	 * Returns the live map rather than a copy, so a caller's writes change what every reader sees.
	 */
	public static Map<String, String> getConfigMap() {
		return CONFIG;
	}

	public static void loadServerConsoleProperties() {
		String path = ConfigPathUtil.getMiddlewareProperties();
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		} catch (IOException e) {
			// Properties.load stores entries as it reads them, so after a read error any entries
			// read so far are still copied below.
			LOGGER.error("Unable to load the middleware properties " + path, e);
		}
		for (String name : properties.stringPropertyNames()) {
			CONFIG.put(name, properties.getProperty(name));
		}
	}

	public static void initializeConfig(DataSource dataSource, Map<String, String> propertyMap) {
		// A null DataSource, which MiddlewareDbManager returns when nothing is bound, skips the
		// database step.
		if (dataSource != null) {
			try (Connection connection = dataSource.getConnection();
					Statement statement = connection.createStatement();
					ResultSet rows = statement.executeQuery("SELECT config_name, config_value FROM middleware_config")) {
				while (rows.next()) {
					// Rows are stored in result order, so when names repeat the last row's value
					// is kept.
					CONFIG.put(rows.getString(1), rows.getString(2));
				}
			} catch (SQLException e) {
				LOGGER.error("Unable to load the configuration from the admin database", e);
			}
		}
		if (propertyMap != null) {
			// Applied last, so these values replace file and database entries that have the same
			// name.
			CONFIG.putAll(propertyMap);
		}
	}
}
