/*
 * Gets and crup-writes per-user string settings by key, and deletes user settings.
 */
package net.alleza.core.api.setting;

public interface ServiceSetting {
    
    String getUserString(String key);
    
    void crupUserString(String key, String value);
    
    void deleteUserSettings();
}
