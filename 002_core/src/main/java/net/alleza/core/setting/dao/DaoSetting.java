package net.alleza.core.setting.dao;

import java.util.List;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.setting.model.SettingInt;
import net.alleza.core.user.model.UserInt;

public interface DaoSetting extends DaoIdentifyable<SettingInt> {

	/** @param user The owner, null for a system setting. */
	SettingInt getByKey(UserInt user, String key);

	List<SettingInt> getByUser(UserInt user);
}
