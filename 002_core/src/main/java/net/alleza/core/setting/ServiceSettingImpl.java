/*
 * Settings in the table setting: system settings have no user, user settings belong to the
 * logged in user.
 */
package net.alleza.core.setting;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.alleza.core.api.setting.ServiceSetting;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.setting.dao.DaoSetting;
import net.alleza.core.setting.model.SettingInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

import com.fasterxml.jackson.databind.ObjectMapper;

@LimboTx
public class ServiceSettingImpl implements ServiceSettingInt, ServiceSetting {

	@Autowired
	private DaoSetting daoSetting;
	@Autowired
	private ObjectMapper objectMapper;

	@Override
	public String getSystemString(String key) {
		return get(null, key);
	}

	@Override
	public void crupSystemString(String key, String value) {
		crup(null, key, value);
	}

	@Override
	public <T> T getSystemObject(String key, Class<T> type) {
		String json = get(null, key);
		try {
			return json == null ? null : objectMapper.readValue(json, type);
		} catch (IOException e) {
			throw new UncheckedIOException("Failed to read setting " + key + ". " + e.getMessage(), e);
		}
	}

	@Override
	public void crupSystemObject(String key, Object value) {
		try {
			crup(null, key, value == null ? null : objectMapper.writeValueAsString(value));
		} catch (IOException e) {
			throw new UncheckedIOException("Failed to write setting " + key + ". " + e.getMessage(), e);
		}
	}

	@Override
	@CheckAuth
	public String getUserString(String key) {
		return get(LimboSecurity.getUser(), key);
	}

	@Override
	@CheckAuth
	public void crupUserString(String key, String value) {
		crup(LimboSecurity.getUser(), key, value);
	}

	@Override
	@CheckAuth
	public void deleteUserSettings() {
		daoSetting.getByUser(LimboSecurity.getUser()).forEach(daoSetting::delete);
	}

	private String get(UserInt user, String key) {
		SettingInt setting = daoSetting.getByKey(user, key);
		return setting == null ? null : setting.getValue();
	}

	private void crup(UserInt user, String key, String value) {
		SettingInt setting = daoSetting.getByKey(user, key);
		if (value == null) {
			if (setting != null) {
				daoSetting.delete(setting);
			}
		} else if (setting == null) {
			setting = new SettingInt();
			setting.setUser(user);
			setting.setKey(key);
			setting.setValue(value);
			daoSetting.create(setting);
		} else {
			setting.setValue(value);
		}
	}
}
