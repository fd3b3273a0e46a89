/*
 * Deprecated Hibernate implementation of the reading DAO, whose only extra operation is an HQL
 * bulk delete.
 */
package net.alleza.core.legacy;

import net.alleza.core.common.DaoAbstractIdentifyable;

import org.hibernate.query.Query;

@Deprecated
public class DaoIotDataImpl extends DaoAbstractIdentifyable<IotDataInt> implements DaoIotData {

	@Override
	public Class<IotDataInt> getType() {
		return IotDataInt.class;
	}

	@Override
	public int deleteAll(Class<? extends IotDataInt> clazz) {
		// The simple class name is used as the HQL entity name, which matches the @Entity names of
		// the reading classes, such as "IotDataNumberInt"; a bulk delete runs in the database and
		// does not update entities already loaded in the session.
		Query<?> q = getCurrentSession().createQuery("delete from " + clazz.getSimpleName());
		return q.executeUpdate();
	}

}
