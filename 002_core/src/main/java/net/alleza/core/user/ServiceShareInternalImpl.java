/*
 * Replaces or removes the user/right shares of a share set through the share and share-set DAOs,
 * resolving each requested user to its stored user first. update validates the owner against the
 * new shares, deletes the existing shares, and then either deletes the set and returns null or
 * reuses or creates the set and adds one share per requested entry. delete and deleteByUser remove
 * shares directly, by set or by user.
 */
package net.alleza.core.user;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import net.alleza.api.user.UserWithRight;
import net.alleza.core.user.dao.DaoShare;
import net.alleza.core.user.dao.DaoShareSet;
import net.alleza.core.user.model.ShareInt;
import net.alleza.core.user.model.ShareSetInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Implementation of sharing service.
 */
@LimboTx
public class ServiceShareInternalImpl implements ServiceShareInternal {
  @Autowired private DaoShare daoShare;
  @Autowired private DaoShareSet daoShareSet;
  @Autowired private ServiceUserInternal serviceUserInternal;

  @Override
  public ShareSetInt update(ShareSetInt shareSet, UserInt owner, Collection<UserWithRight> newShares, boolean nullable) {
    ValidatorUser.validateUserWithRightShares(owner, newShares);

    // Correct identities
    Map<Long, UserInt> realUsers = serviceUserInternal.getUsersByUsersWithRights(newShares);

    // Remove existing shares
    if (shareSet != null) {
      // Users are resolved before any share is deleted. The loop walks a copy of the shares, so it
      // stays valid even if deleting a share also changes the set's own collection.
      new ArrayList<>(shareSet.getShares()).forEach(daoShare::delete);
    }

    // Set null allowed by the param and the new share list is empty
    if (nullable && newShares.isEmpty()) {
      // Example: with nullable true and an empty list, the old shares are deleted, then the set
      // itself, and null is returned. With nullable false, the set is kept (or created) and left
      // with no shares.
      if (shareSet != null) {
        daoShareSet.delete(shareSet);
      }
      return null;
    }

    // No shareset object and should be saved
    if (shareSet == null) {
      shareSet = new ShareSetInt();
      daoShareSet.create(shareSet);
    }

    // Add the new users list
    for (UserWithRight uwr : newShares) {
      ShareInt share = new ShareInt();
      share.setRight(uwr.getRight());
      // realUsers is keyed by user id, so each share points at the resolved stored user rather
      // than the incoming api object.
      share.setUser(realUsers.get(uwr.getUser().getId()));
      share.setShareSet(shareSet);
      daoShare.create(share);
    }

    return shareSet;
  }

  @Override
  public ShareSetInt empty() {
    ShareSetInt result = new ShareSetInt();
    daoShareSet.create(result);
    return result;
  }

  @Override
  public void delete(ShareSetInt shareSet) {
    // The back-references to the set and the user are cleared before each share is deleted, and a
    // copy is iterated for the same reason as in update.
    for (ShareInt s : new HashSet<>(shareSet.getShares())) {
      s.setShareSet(null);
      s.setUser(null);
      daoShare.delete(s);
    }

    daoShareSet.delete(shareSet);
  }

  @Override
  public void deleteByUser(UserInt user) {
    Collection<ShareInt> shares = daoShare.getByUser(user);
    for (ShareInt s : new ArrayList<>(shares))
      daoShare.delete(s);
  }
}
