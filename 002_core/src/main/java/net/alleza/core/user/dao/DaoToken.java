/*
 * Lookups and cleanup for tokens, which are keyed by a string id and tied to a resource by its
 * type and numeric id.
 */
package net.alleza.core.user.dao;

import java.util.Collection;

import net.alleza.api.user.ResourceType;
import net.alleza.core.common.Dao;
import net.alleza.core.user.model.TokenInt;

public interface DaoToken extends Dao<TokenInt> {

	TokenInt getById(String token);

	TokenInt getByIdAndTypeAndResourceId(String token, ResourceType resourceType, long resourceId);

	Collection<TokenInt> getByTypeAndId(ResourceType resourceType, long resourceId);

	/**
	 * Returns how many expired tokens were removed.
	 */
	int deleteExpired();

}
