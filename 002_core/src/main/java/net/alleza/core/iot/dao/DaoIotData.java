/*
 * Persistence contract for timestamped data rows that belong to a thing. Each method takes the
 * concrete data class to query, so one DAO serves several data types.
 */
package net.alleza.core.iot.dao;

import java.util.Date;
import java.util.List;

import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;
import net.alleza.core.user.model.UserInt;

public interface DaoIotData extends DaoIdentifyable<IotDataInt> {

	List<IotDataInt> findByThing(Class<? extends IotDataInt> clazz, ThingInt thing, Date from, Date to);
	
	/**
	 * Returns the newest row, or null when the thing has none.
	 */
	IotDataInt findLastByThing(Class<? extends IotDataInt> clazz, ThingInt thing);
	
	/**
	 * Returns the oldest row, or null when there is none. The aggregators use it as their paging
	 * start.
	 */
	IotDataInt findFirstByThing(Class<? extends IotDataInt> clazz, ThingInt thing);

	void deleteByIot(Class<? extends IotDataInt> clazz, ThingInt thing);

	/**
	 * Returns up to maxResults rows, oldest first, with timestamps at or after from.
	 */
	List<IotDataInt> getBunch(Class<? extends IotDataInt> clazz, ThingInt thing, Date from, int maxResults);

	long countByIot(Class<? extends IotDataInt> clazz, ThingInt thing);

	/**
	 * Counts rows over all things owned by the user, not over a single thing.
	 */
	long countItems(Class<? extends IotDataInt> clazz, UserInt user);

}
