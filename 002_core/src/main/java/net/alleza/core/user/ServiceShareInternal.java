package net.alleza.core.user;

import java.util.Collection;

import net.alleza.api.user.UserWithRight;
import net.alleza.core.user.model.ShareSetInt;
import net.alleza.core.user.model.UserInt;

/**
 * Service to handle user/rights shares of resources.
 */
public interface ServiceShareInternal {
  /**
   * Method to create an empty shareSet.
   *
   * @return The created ShareSet.
   */
  ShareSetInt empty();

  /**
   * Method to update a share set. The share set is deleted and null returned if nullable is true and there are no new shares.
   *
   * @param shareSet The sharing set to update.
   * @param owner The owner of sharing set.
   * @param newShares The new shares list of user/rights objects.
   * @param nullable If it is true, allow to set as null the sharing set if new shares is empty.
   * @return The persisted sharing set.
   */
  ShareSetInt update(ShareSetInt shareSet, UserInt owner, Collection<UserWithRight> newShares, boolean nullable);

  /**
   * Method to delete a sharing set.
   *
   * @param shareSet The sharing set to delete.
   */
  void delete(ShareSetInt shareSet);

  /**
   * Method to delete all shares of a user.
   *
   * @param user The user of shares.
   */
  void deleteByUser(UserInt user);
}
