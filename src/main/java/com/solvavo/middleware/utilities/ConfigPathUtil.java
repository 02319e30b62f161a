package com.solvavo.middleware.utilities;

/**
 * ConfigPathUtil holds the middleware home and the path of the middleware properties file.
 */
public final class ConfigPathUtil {

	private static String middlewareHome;
	private static String middlewareProperties;

	private ConfigPathUtil() {
	}

	public static String getMiddlewareHome() {
		return middlewareHome;
	}

	public static void setMiddlewareHome(String middlewareHome) {
		ConfigPathUtil.middlewareHome = middlewareHome;
	}

	public static String getMiddlewareProperties() {
		return middlewareProperties;
	}

	public static void setMiddlewareProperties(String middlewareProperties) {
		ConfigPathUtil.middlewareProperties = middlewareProperties;
	}

	/**
	 * The boot configuration folder under the middleware home, ending in a slash.
	 */
	public static String getMiddlewareBootConfigDir() {
		return middlewareHome + "/middleware/middleware-bootconfig/";
	}
}
