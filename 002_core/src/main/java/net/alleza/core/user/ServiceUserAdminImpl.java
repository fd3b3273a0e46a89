/*
 * Admin-only management of user accounts, with each public method guarded by CheckRole for
 * ROLE_ADMINISTRATION. Create and update validate the request, reject unsupported languages and
 * names already taken, hash any new password with Hasher and fire EventUserChanged after changing
 * the UserInt. Deletion is split in two steps: a short transaction disables the account and sets
 * its trash field, then the event fires and JobUserDelete is started on the general executor.
 * Results come back as UserWithDetails through MapperUser, with settings left null.
 */
package net.alleza.core.user;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.user.Authority;
import net.alleza.api.user.UserCreate;
import net.alleza.api.user.UserUpdateAdmin;
import net.alleza.api.user.UserWithDetails;
import net.alleza.core.api.event.ServiceEvent;
import net.alleza.core.api.ex.AlreadyExistingException;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.user.EventUserChanged;
import net.alleza.core.api.user.ServiceUserAdmin;
import net.alleza.core.api.user.ValidationUserMsg;
import net.alleza.core.security.CheckRole;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.system.LanguageProvider;
import net.alleza.core.user.dao.DaoUser;
import net.alleza.core.user.job.JobUserDelete;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;
import net.alleza.core.utils.ServiceUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.StringUtils;

@LimboTx
public class ServiceUserAdminImpl implements ServiceUserAdmin {
  @Autowired private DaoUser daoUser;
  @Autowired private LanguageProvider languageProvider;
  @Autowired private Hasher hasher;
  @Autowired private ServiceEvent serviceEvent;
  /**
   * The qualifier selects the ExecutorService bean named executorGeneral, which is the executor
   * the delete job is started on.
   */
  @Autowired @Qualifier("executorGeneral") private ExecutorService executor;
  @Autowired private TransactionTemplate transactionTemplate;

  @Override
  @CheckRole(Authority.ROLE_ADMINISTRATION)
  public List<Authority> authorities() {
    // Lists every value of the Authority enum in declaration order.
    return Arrays.asList(Authority.values());
  }

  @Override
  @CheckRole(Authority.ROLE_ADMINISTRATION)
  public List<UserWithDetails> users() {
    List<UserInt> users = daoUser.getUsers();
    return MapperUser.mapUsersWithDetails(users);
  }

  @Override
  @CheckRole(Authority.ROLE_ADMINISTRATION)
  public UserWithDetails userGet(long id) {
    // A missing id raises NotFoundException, carrying the id as text, instead of returning null.
    UserInt user = daoUser.getUserO(id).orElseThrow(() -> new NotFoundException(Item.USER, Property.ID, "" + id));
    return MapperUser.mapUserWithDetails(user, null);
  }

  @Override
  @CheckRole(Authority.ROLE_ADMINISTRATION)
  public UserWithDetails userCreate(UserCreate userCreate) {
    // Validate attributes
    ValidatorUserAdmin.validate(userCreate);
    // A null or empty language defaults to "en" before the support check runs.
    if (StringUtils.isEmpty(userCreate.getLanguage()))
      userCreate.setLanguage("en");

    boolean languageSupported = languageProvider.isLanguageSupported(userCreate.getLanguage());
    if (!languageSupported)
      throw new ValidationException(ValidationUserMsg.LANGUAGE_INVALID);

    // Check existing name of user
    UserInt userWithSameName = daoUser.getUserByName(userCreate.getName());
    // The name is checked for uniqueness before the user is created, so a duplicate name never
    // reaches daoUser.create.
    if (userWithSameName != null) {
      throw new AlreadyExistingException(Item.USER, Property.NAME, userCreate.getName());
    }

    // Create new user
    UserInt user = new UserInt();
    user.setName(userCreate.getName());
    // Only the hash of the password is stored, never the plain text.
    user.setPassword(hasher.hash(userCreate.getPassword()));
    user.setLanguage(userCreate.getLanguage());
    user.setEnable(true);
    user.setSystem(false);
    daoUser.create(user);

    // Add authorities
    if (userCreate.getAuthorities() != null)
      userCreate.getAuthorities().forEach(a -> user.addAuthority(a));

    // Send event
    serviceEvent.fireEvent(new EventUserChanged(user.getId(), user.getName()));

    return MapperUser.mapUserWithDetails(user, null);
  }

  @Override
  @CheckRole(Authority.ROLE_ADMINISTRATION)
  public UserWithDetails userUpdate(long id, UserUpdateAdmin userUpdate) {
    // Validate attributes
    ValidatorUserAdmin.validate(userUpdate);

    boolean languageSupported = languageProvider.isLanguageSupported(userUpdate.getLanguage());
    if (!languageSupported)
      throw new ValidationException(ValidationUserMsg.LANGUAGE_INVALID);

    // Retrieve user by id
    UserInt user = daoUser.getUser(id);
    if (user == null) {
      throw new NotFoundException(Item.USER, Property.ID, "" + id);
    }

    // The name is captured before any change so that events can be fired for both the old and the
    // new name.
    String originalName = user.getName();

    // Update and persist user
    if (user.isSystem()) {
      // System accounts only allow changing the enable flag
      user.setEnable(userUpdate.isEnable());
    }
    else {
      // Check names
      if (!user.getName().equals(userUpdate.getName())) {
        // The lookup is skipped when the name is unchanged, so keeping the same name does not
        // collide with the user's own record.
        UserInt userWithSameName = daoUser.getUserByName(userUpdate.getName());
        if (userWithSameName != null) {
          throw new AlreadyExistingException(Item.USER, Property.NAME, userUpdate.getName());
        }
      }

      // Update values
      user.setName(userUpdate.getName());
      user.setDescription(userUpdate.getDescription());
      user.setLanguage(userUpdate.getLanguage());
      user.setEnable(userUpdate.isEnable());
      // Authorities are replaced rather than merged: the existing ones are cleared, and a null
      // list leaves the user with none.
      user.removeAuthorities();
      if (userUpdate.getAuthorities() != null)
        userUpdate.getAuthorities().forEach(a -> user.addAuthority(a));

      // Update password if it is specified
      if (userUpdate.getPassword() != null && !userUpdate.getPassword().isEmpty()) {
        // A null or empty password keeps the existing hash.
        String passwordHash = hasher.hash(userUpdate.getPassword());
        user.setPassword(passwordHash);
      }
    }

    // Send event
    serviceEvent.fireEvent(new EventUserChanged(user.getId(), originalName));
    // Example: renaming "bob" to "rob" fires two events for the same id, first with "bob" and then
    // with "rob". An unchanged name, which includes every update to a system account, fires only
    // one event.
    if (!originalName.equals(user.getName()))
      serviceEvent.fireEvent(new EventUserChanged(user.getId(), user.getName()));

    return MapperUser.mapUserWithDetails(user, null);
  }

  /**
   * Propagation.NEVER makes Spring reject a call made inside an existing transaction. The template
   * below therefore runs its own transaction, which commits before the event fires and the job
   * starts.
   */
  @Override
  @Transactional(propagation = Propagation.NEVER)
  @CheckRole(Authority.ROLE_ADMINISTRATION)
  public void userDeleteAsync(long id, boolean wait) {
    // Get and update the user in its own transaction
    UserInt user = transactionTemplate.execute(new TransactionCallback<UserInt>() {
      @Override
      public UserInt doInTransaction(TransactionStatus status) {
        // Retrieve the user
        UserInt user = daoUser.getUser(id);
        // Returning null lets the not-found check run after the transaction has ended.
        if (user == null) {
          return null;
        }

        // Disable the user unless it is a system account
        if (!user.isSystem()) {
          // System accounts are left enabled.
          user.setEnable(false);
        }

        user.setTrash("");
        return user;
      }
    });

    // Check retrieved user
    if (user == null) {
      throw new NotFoundException(Item.USER, Property.ID, "" + id);
    }
    // System accounts are rejected after the transaction, so no event is fired and no job is
    // started for them.
    if (user.isSystem()) {
      // Cannot remove system accounts
      throw new SystemException(SystemMsg.CHANGE_SYSTEM_ACCOUNT);
    }

    // Send event
    serviceEvent.fireEvent(new EventUserChanged(user.getId(), user.getName()));

    // Start the user delete job
    JobUserDelete job = new JobUserDelete(LimboSecurity.getUser().getId(), id, user.getName());
    // The job receives the calling user's id from LimboSecurity, along with the target user's id
    // and name.
    ServiceUtils.startJob(executor, job, wait);
  }
}
