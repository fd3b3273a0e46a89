/*
 * Administrative user management: lists authorities and users, fetches, creates and updates users
 * by id, and deletes a user asynchronously.
 */
package net.alleza.core.api.user;

import java.util.List;

import net.alleza.api.user.Authority;
import net.alleza.api.user.UserCreate;
import net.alleza.api.user.UserUpdateAdmin;
import net.alleza.api.user.UserWithDetails;

public interface ServiceUserAdmin {

    List<Authority> authorities();

    List<UserWithDetails> users();

    UserWithDetails userGet(long userId);

    UserWithDetails userCreate(UserCreate userCreate);

    UserWithDetails userUpdate(long id, UserUpdateAdmin userUpdateAdmin);

    /**
     * The flag chooses whether the user's labeled shares are deleted along with the user.
     */
    void userDeleteAsync(long id, boolean deleteLabeledShares);
}
