package com.solvavo.middleware.config;

import com.solvavo.middleware.utilities.ConfigUtility;

/**
 * ConfigProperty is a configuration key with its type and default value.
 */
public abstract class ConfigProperty {

	private final String name;
	private final Class<?> type;
	private final Object defaultValue;

	protected <T> ConfigProperty(String name, Class<T> type, T defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the loaded value converted to the property type, or the default when it has no value.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getFromConfig() {
		String value = ConfigUtility.getConfigMap().get(name);
		if (value == null) {
			return (T) defaultValue;
		}
		if (type == String.class) {
			return (T) value;
		}
		try {
			return (T) type.getMethod("valueOf", String.class).invoke(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Unable to convert " + name + " to " + type.getName(), e);
		}
	}
}
