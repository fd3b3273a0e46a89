/*
 * System wide settings, stored as strings or as objects in JSON. A null value deletes the setting.
 */
package net.alleza.core.setting;

public interface ServiceSettingInt {

	/** @return The value or null if not set. */
	String getSystemString(String key);

	void crupSystemString(String key, String value);

	/** @return The value or null if not set. */
	<T> T getSystemObject(String key, Class<T> type);

	void crupSystemObject(String key, Object value);
}
