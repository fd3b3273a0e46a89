/*
 * Contract for DAOs of id-bearing entities: lookup by one or many ids, counting and id-ordered
 * paging.
 */
package net.alleza.core.common;

import java.util.List;

public interface DaoIdentifyable<T extends Identifyable> extends Dao<T>{
	
	/**
	 * The entity class that implementations build their criteria for.
	 */
	Class<T> getType();
	
	/**
	 * Find the correct resource type by ID.
	 *
	 * @param id
	 * @return Resolved resource or <code>null</code> if it was not found.
	 */
	T getByID(long id);
	
	/**
	 * DaoAbstractIdentifyable answers a null or empty list with an empty result and runs no query.
	 */
	List<T> getByIDs(List<Long> ids);
	
	/**
	 * Get the total number of resources.
	 *
	 * @return Number of resources.
	 */
	long count();
	
	/**
	 * Get a range from the database. Returned objects are ordered by their ID.
	 * 
	 * @param firstPosition First object to get.
	 * @param maxCount Maximum number of objects to get.
	 * @return List of objects in range. If empty list is returned, this means that no more objects are available.
	 */
	List<T> getBunch(int firstPosition, int maxCount);
	
}
