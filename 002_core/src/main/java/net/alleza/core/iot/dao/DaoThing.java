/*
 * Lookup contract for things: by uid, by owner, by users they are shared with, and those with pull
 * settings. It also provides an owner count.
 */
package net.alleza.core.iot.dao;

import java.util.List;

import net.alleza.api.stats.Stats;
import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.iot.model.ThingInt;
import net.alleza.core.user.model.UserInt;

public interface DaoThing extends DaoIdentifyable<ThingInt> {

	/**
	 * Returns a single thing matched by uid.
	 */
	ThingInt getByUid(String uid);

	List<ThingInt> getByUser(UserInt user);

	List<ThingInt> getShared(UserInt user);

	/**
	 * All with pull schedulable items.
	 */
	List<ThingInt> getSchedulable();

	/**
	 * Returns the owner's thing count wrapped in a Stats record.
	 */
	Stats countItems(UserInt user);

}
