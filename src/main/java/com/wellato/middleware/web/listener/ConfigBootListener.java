package com.wellato.middleware.web.listener;

import com.solvavo.middleware.common.S3Config;
import com.solvavo.middleware.environment.MiddlewareDbManager;
import com.solvavo.middleware.utilities.ConfigPathUtil;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

/**
 * ConfigBootListener loads the middleware configuration properties.
 */
public abstract class ConfigBootListener implements ServletContextListener {

	/*
	 * mwHomeInit set the MW_HOME related configurations.
	 */
    private Function<ServletContext,String> mwHomeInit = servletContext -> {
		StringBuilder mwHome = new StringBuilder();
		// check if home already set by user
		if (StringUtils.isBlank(System.getProperty("middleware.home"))) {
			// use implicit path
			mwHome.append(servletContext.getRealPath("/WEB-INF"));
		} else {
			// use explicit path
			mwHome.append(System.getProperty("middleware.home"));
		}

		logMessage("Setting implicit middleware home as : " + mwHome);

		String region = servletContext.getInitParameter("region");
		if (region != null) {
			// get region init parameter
			logMessage("Obtained the region as :" + region);
			mwHome.append("/" + region);
		}

		// set the middleware home to config path util
		ConfigPathUtil.setMiddlewareHome(mwHome.toString());

		// set the middleware properties to config path util
		String middlewarePropertiesFilePath = mwHome
				.append("/middleware/middleware-bootconfig/")
				.append("middleware.properties").toString();

		ConfigPathUtil.setMiddlewareProperties(middlewarePropertiesFilePath);

		return ConfigPathUtil.getMiddlewareHome();
	};

	public Function<ServletContext,String> getMwHomeInit(){
		return this.mwHomeInit;
	}

	private Consumer<Map<String,String>> propsLoader = (propertyMap) -> {
		// Initialize Middleware DB
		DataSource dataSource = MiddlewareDbManager.getAdminDataSource();
		// load the server console properties
		ConfigUtility.loadServerConsoleProperties();

		ConfigUtility.initializeConfig(dataSource, propertyMap);

		S3Config.removeServerPrefixForS3ConfigProperties();
	};

	public Consumer<Map<String,String>> getPropsLoader(){
		return this.propsLoader;
	}

    /**
     * Initializes the middleware home and loads the configuration properties.
     */
    protected String initialize(ServletContext servletContext) {
		String middlewareHome = mwHomeInit.apply(servletContext);
		// Initialize Middleware DB
		propsLoader.accept(getPropertiesMap());
		return	middlewareHome;
	}

	/*
	 * Override the following with the resource property map
	 */
	protected abstract Map<String,String> getPropertiesMap();

	/**
	 * This will print the messages on the boot console.
	 */
	private static void logMessage(String message) {
		System.out.println(message);
	}
}
