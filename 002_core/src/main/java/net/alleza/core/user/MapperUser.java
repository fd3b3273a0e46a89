package net.alleza.core.user;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.alleza.api.user.User;
import net.alleza.api.user.UserWithDetails;
import net.alleza.api.user.UserWithRight;
import net.alleza.core.simple.model.LabelUserInt;
import net.alleza.core.user.model.ShareInt;
import net.alleza.core.user.model.ShareSetInt;
import net.alleza.core.user.model.UserInt;

/**
 * Mappers between internal user objects and user api objects.
 */
public abstract class MapperUser {
  /**
   * Method to map internal user to user.
   *
   * @param from The internal object.
   * @return The api object.
   */
  public static User mapUser(UserInt from) {
    User to = new User();
    to.setId(from.getId());
    to.setName(from.getName());
    return to;
  }

  /**
   * Method to map user internal object to user with details object.
   *
   * @param from The user internal object.
   * @param settings Setting of user.
   * @return The api object of user with details.
   */
  public static UserWithDetails mapUserWithDetails(UserInt from, String settings) {
    UserWithDetails to = new UserWithDetails();
    to.setId(from.getId());
    to.setName(from.getName());
    to.setDescription(from.getDescription());
    to.setEnable(from.isEnable());
    to.setSystem(from.isSystem());
    to.setLanguage(from.getLanguage());
    to.setTrash(from.getTrash() == null ? "" : from.getTrash());
    to.setSettings(settings);
    from.getAuthorities().forEach(a -> to.addAuthority(a));
    return to;
  }

  /**
   * Method to map user internal objects to user with details objects.
   *
   * @param from The user internal objects.
   * @return The list of user with details objects.
   */
  public static List<UserWithDetails> mapUsersWithDetails(Collection<UserInt> from) {
    List<UserWithDetails> to = new ArrayList<>();
    from.forEach(it -> to.add(mapUserWithDetails(it, null)));
    return to;
  }

  /**
   * Method to map users internal objects to users objects.
   *
   * @param from The users internal objects.
   * @return The list of user objects.
   */
  public static List<User> mapUsers(Collection<UserInt> from) {
    List<User> to = new ArrayList<>();
    from.forEach(it -> to.add(mapUser(it)));
    return to;
  }

  /**
   * Method to map share set internal object to a list of user with rights.
   *
   * @param shareSet The set of shares into internal object.
   * @return List of user with rights.
   */
  public static List<UserWithRight> mapShares(ShareSetInt shareSet) {
    if (shareSet == null)
      return Collections.emptyList();

    return shareSet.getShares().stream().map(MapperUser::mapShare).collect(Collectors.toList());
  }

  /**
   * Method to map collections of labels with internal user objects to user with right.
   *
   * @param shareSet The collection of share into labels.
   * @return The user with right api objects.
   */
  public static Collection<UserWithRight> mapShares(Collection<LabelUserInt> shareSet) {
    Collection<UserWithRight> result = new ArrayList<>();
    shareSet.forEach(s -> result.add(MapperUser.mapShare(s)));
    return result;
  }

  /**
   * Method to map internal user with right object to api object.
   *
   * @param from The internal object.
   * @return The api object.
   */
  public static UserWithRight mapShare(LabelUserInt from) {
    UserWithRight to = new UserWithRight();
    to.setUser(mapUser(from.getUser()));
    to.setRight(from.getRight());
    return to;
  }

  /**
   * Method to convert an internal share object into user with right object.
   *
   * @param from The internal share object.
   * @return The api object.
   */
  public static UserWithRight mapShare(ShareInt from) {
    UserWithRight to = new UserWithRight();
    to.setUser(mapUser(from.getUser()));
    to.setRight(from.getRight());
    return to;
  }
}
