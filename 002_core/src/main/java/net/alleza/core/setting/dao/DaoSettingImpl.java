package net.alleza.core.setting.dao;

import java.util.List;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.setting.model.SettingInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;

public class DaoSettingImpl extends DaoAbstractIdentifyable<SettingInt> implements DaoSetting {

	@Override
	public Class<SettingInt> getType() {
		return SettingInt.class;
	}

	@Override
	public SettingInt getByKey(UserInt user, String key) {
		DetachedCriteria crit = DetachedCriteria.forClass(SettingInt.class);
		crit.add(user == null ? Restrictions.isNull("user") : Restrictions.eq("user", user));
		crit.add(Restrictions.eq("key", key));
		return findOneByCriteria(crit);
	}

	@Override
	public List<SettingInt> getByUser(UserInt user) {
		DetachedCriteria crit = DetachedCriteria.forClass(SettingInt.class);
		crit.add(Restrictions.eq("user", user));
		return findByCriteria(crit);
	}
}
