/*
 * Deprecated Hibernate DAO for things that turns a subclass into its HQL entity name for bulk
 * deletes and clears all select options in one statement.
 */
package net.alleza.core.legacy;

import net.alleza.core.common.DaoAbstractIdentifyable;

import org.hibernate.query.Query;

@Deprecated
public class DaoThingImpl extends DaoAbstractIdentifyable<ThingInt> implements DaoThing {

	@Override
	public Class<ThingInt> getType() {
		return ThingInt.class;
	}

	@Override
	public int deleteAll(Class<? extends ThingInt> clazz) {
		// Entity name is the class name without its trailing "Int"
		Query<?> q = getCurrentSession().createQuery("delete from " + clazz.getSimpleName().substring(0, clazz.getSimpleName().length() - 3));
		// Example: SensorNumberInt has 15 characters, so substring(0, 12) gives "SensorNumber",
		// its @Entity name; the result is the number of rows removed.
		return q.executeUpdate();
	}

	@Override
	public int deleteAllOptions() {
		// Removes the options of every select control at once, not just those of one thing.
		Query<?> q = getCurrentSession().createQuery("delete from ControlSelectOption");
		return q.executeUpdate();
	}

}
