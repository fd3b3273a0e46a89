/*
 * Deprecated data-access contract for readings that adds one bulk delete covering every row of a
 * single reading subclass.
 */
package net.alleza.core.legacy;

import net.alleza.core.common.DaoIdentifyable;

@Deprecated
public interface DaoIotData extends DaoIdentifyable<IotDataInt> {

	int deleteAll(Class<? extends IotDataInt> clazz);
	
}
