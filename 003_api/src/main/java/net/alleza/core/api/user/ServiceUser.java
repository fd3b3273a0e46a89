/*
 * Account operations around a security context that holds an Authentication: set, read or clear
 * it; log in by user and password, by JWT or as a LAN IP; log out; issue a JWT; and read, update,
 * list or delete users and delete label shares.
 */
package net.alleza.core.api.user;

import java.util.List;

import net.alleza.api.user.User;
import net.alleza.api.user.UserLogin;
import net.alleza.api.user.UserUpdate;
import net.alleza.api.user.UserWithDetails;

public interface ServiceUser {

    void securityContextClear();

    Authentication securityContextGet();

    void securityContextSet(Authentication authentication);

    void logout(String source);

    void loginWithUserPass(UserLogin userLogin, String source);

    void loginWithJwt(String token, String source);

    void loginAsUserLAN(String ip);

    String generateJwt();

    UserWithDetails user(String fields);

    UserWithDetails userUpdate(UserUpdate userUpdate);

    List<User> users();

    void userDelete();

    void userDeleteLabelShares();
}
