/*
 * Creates, looks up and deletes access tokens held either in a bounded in-memory map or in the
 * database through DaoToken. Lookups check the map first and fall back to the database, discarding
 * an expired token from whichever store held it. Deleting by resource clears both stores and fires
 * EventTokenChanged for each token removed. A job registered at startup purges expired persisted
 * tokens inside a transaction.
 */
package net.alleza.core.user;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.PostConstruct;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.user.ResourceType;
import net.alleza.api.user.Token;
import net.alleza.core.Loggy;
import net.alleza.core.api.event.ServiceEvent;
import net.alleza.core.api.ex.AlreadyExistingException;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.scheduler.ServiceScheduler;
import net.alleza.core.api.user.EventTokenChanged;
import net.alleza.core.user.dao.DaoToken;
import net.alleza.core.user.model.TokenInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Implementation of token service.
 */
@LimboTx
public class ServiceTokenInternalImpl implements ServiceTokenInternal {
  private static final String SCHEDULER_ID = "SystemCleanTokens";
  private static final int MAX_TOKENS = 10000;

  // Object to store not persisted tokens. These tokens are checked before persisted tokens.
  // The eldest entries are evicted once MAX_TOKENS is exceeded.
  private Map<String, TokenInt> tokens = Collections.synchronizedMap(new LinkedHashMap<String, TokenInt>() {
    private static final long serialVersionUID = 2883048270587129672L;

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, TokenInt> eldest) {
      // The map keeps insertion order, so when a put makes the size 10001, the first-inserted
      // token is evicted and the map stays at MAX_TOKENS.
      return size() > MAX_TOKENS;
    }
  });

  @Autowired private ServiceEvent serviceEvent;
  @Autowired private ServiceScheduler serviceScheduler;
  @Autowired private TransactionTemplate tt;
  @Autowired private DaoToken daoToken;

  @PostConstruct
  public void init() {
    // deleteExpired is called on this instance rather than through the service proxy, so the
    // transaction template supplies the transaction it runs in.
    serviceScheduler.schedule(SCHEDULER_ID, () -> tt.executeWithoutResult((t) -> deleteExpired()), 90, 60 * 60 * 24);
  }

  @Override
  public TokenInt getById(String id) {
    TokenInt token = tokens.get(id);

    // An expired cached token is dropped, and the lookup then falls through to the database using
    // the same id.
    if (token != null && token.isExpired()) {
      tokens.remove(token.getId());
      token = null;
    }

    if (token == null) {
      token = daoToken.getById(id);
      // Expired persisted tokens are also deleted on read, so callers get either null or a token
      // that is not expired.
      if (token != null && token.isExpired()) {
        daoToken.delete(token);
        token = null;
      }
    }

    return token;
  }

  @Override
  public void delete(String id, ResourceType resourceType, long resourceId) {
    // Only the persisted store is searched, and the id must match the given resource type and id.
    // A token that belongs to another resource is left in place and no event fires.
    TokenInt token = daoToken.getByIdAndTypeAndResourceId(id, resourceType, resourceId);
    if (token != null) {
      daoToken.delete(token);

      // Send event
      EventTokenChanged evt = new EventTokenChanged(id);
      serviceEvent.fireEvent(evt);
    }
  }

  @Override
  public Collection<TokenInt> getByTypeAndId(ResourceType resourceType, long resourceId) {
    return daoToken.getByTypeAndId(resourceType, resourceId);
  }

  @Override
  public TokenInt createToken(boolean persistent, Token token) throws ValidationException {
    ValidatorToken.validateToken(token);

    // Create internal token
    TokenInt ti = new TokenInt();
    // A missing id gets a random UUID. A supplied id is kept as given and must be unique within
    // the chosen store.
    ti.setId(token.getId() == null ? UUID.randomUUID().toString() : token.getId());
    ti.setResourceType(token.getResourceType());
    ti.setResourceId(token.getResourceId());
    ti.setRight(token.getRight());
    ti.setExpires(token.getExpires());
    ti.setName(token.getName());

    if (persistent) {
      // Uniqueness is checked only in the store that is being written to.
      if (daoToken.getById(ti.getId()) != null)
        throw new AlreadyExistingException(Item.TOKEN, Property.ID, ti.getId());

      daoToken.create(ti);
    }
    else {
      // containsKey and put run under the map's own lock, so two callers cannot both insert the
      // same id between the check and the put.
      synchronized (this.tokens) {
        if (this.tokens.containsKey(ti.getId()))
          throw new AlreadyExistingException(Item.TOKEN, Property.ID, ti.getId());

        this.tokens.put(ti.getId(), ti);
      }
    }
    return ti;
  }

  @Override
  public void delete(ResourceType resourceType, long resourceId) {
    getByTypeAndId(resourceType, resourceId).forEach(t -> {
      daoToken.delete(t);
      serviceEvent.fireEvent(new EventTokenChanged(t.getId()));
    });

    // Iterating a synchronized map requires holding its lock. This also keeps inserts from other
    // threads out while matching tokens are removed.
    synchronized (tokens) {
      for (Iterator<TokenInt> it = tokens.values().iterator(); it.hasNext();) {
        TokenInt t = it.next();
        if (t.getResourceType() == resourceType && t.getResourceId() == resourceId) {
          it.remove();
          serviceEvent.fireEvent(new EventTokenChanged(t.getId()));
        }
      }
    }
  }

  @Override
  public void deleteExpired() {
    // Only persisted tokens are purged here. Cached tokens are dropped lazily in getById or
    // evicted by size.
    int deleted = daoToken.deleteExpired();
    if (Loggy.SYSTEM.isDebugEnabled())
      Loggy.SYSTEM.debug("Token cleanup. Deleted {} expired authentication tokens.", deleted);
  }
}
