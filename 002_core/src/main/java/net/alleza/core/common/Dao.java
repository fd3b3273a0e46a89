/*
 * Persistence contract for one object type T: create it, delete it, or detach it.
 */
package net.alleza.core.common;

public interface Dao<T>{
	
	void create(T object);
	
	void delete(T object);
	
	void detach(T object);
	
}
