/*
 * Deprecated data-access contract for things, adding bulk deletes of one thing subclass and of
 * every select option.
 */
package net.alleza.core.legacy;

import net.alleza.core.common.DaoIdentifyable;

@Deprecated
public interface DaoThing extends DaoIdentifyable<ThingInt> {

	int deleteAll(Class<? extends ThingInt> clazz);
	public int deleteAllOptions();
	
}
