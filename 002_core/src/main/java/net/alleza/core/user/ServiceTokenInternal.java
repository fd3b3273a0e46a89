package net.alleza.core.user;

import java.util.Collection;

import net.alleza.api.user.ResourceType;
import net.alleza.api.user.Token;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.user.model.TokenInt;

/**
 * Service to manage authentication tokens for users.
 */
public interface ServiceTokenInternal {
  /**
   * Method to get a token by an unique id.
   *
   * @param id The identifier.
   * @return The persisted token.
   */
  TokenInt getById(String id);

  /**
   * Method to get the list of tokens for a resource id and type.
   *
   * @param resourceType The type of resource.
   * @param resourceId The id of resource.
   * @return The list of persisted tokens.
   */
  Collection<TokenInt> getByTypeAndId(ResourceType resourceType, long resourceId);

  /**
   * Method to delete a token for a resource type and id.
   *
   * @param id The id of token.
   * @param resourceType The resource type.
   * @param resourceId The resource id.
   */
  void delete(String id, ResourceType resourceType, long resourceId);

  /**
   * Method to create a token persisted in a database or only in cache.
   *
   * @param persistent The boolean to indicate if the token should be created in database or only in cache.
   * @param token The token to be persisted.
   * @return The created token.
   * @throws ValidationException Throws validation exception if the token has any invalid value.
   */
  TokenInt createToken(boolean persistent, Token token) throws ValidationException;

  /**
   * Method to delete all tokens for a resource.
   *
   * @param resourceType The type of resource.
   * @param resourceId The id of resource.
   */
  void delete(ResourceType resourceType, long resourceId);

  /**
   * Method to delete all expired tokens.
   */
  void deleteExpired();
}
