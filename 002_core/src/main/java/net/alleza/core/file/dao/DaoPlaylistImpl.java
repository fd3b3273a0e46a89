/*
 * Hibernate criteria queries over playlists: by id, by id list, by owner, by owner and name, and
 * by a contained file. Every query targets PlaylistInt directly and runs through the inherited
 * findByCriteria or findOneByCriteria helpers. A null user widens the owner-based lookups to all
 * users instead of failing.
 */
package net.alleza.core.file.dao;

import java.util.ArrayList;
import java.util.List;

import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.PlaylistInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

public class DaoPlaylistImpl extends DaoAbstractIdentifyable<PlaylistInt> implements DaoPlaylist {

	@Override
	public Class<PlaylistInt> getType() {
		return PlaylistInt.class;
	}
	

	public PlaylistInt getByID(long id) {
		DetachedCriteria crit = DetachedCriteria.forClass(PlaylistInt.class);
		crit.add(Restrictions.eq("id", id));
		return findOneByCriteria(crit);
	}

	@SuppressWarnings("unchecked")
	public List<PlaylistInt> getByIDs(List<Long> ids) {
		// A null or empty id list returns a new empty list and skips the query entirely, so no in
		// restriction is ever built over an empty collection.
		if(ids==null || ids.isEmpty()) {
			return new ArrayList<PlaylistInt>();
		}
		DetachedCriteria crit = DetachedCriteria.forClass(PlaylistInt.class);
		crit.add(Restrictions.in("id", ids));
		return findByCriteria(crit);
	}

	public List<PlaylistInt> getByUser(UserInt user) {
		DetachedCriteria crit = DetachedCriteria.forClass(PlaylistInt.class);
		// With a null user the owner filter is dropped, so every playlist is returned.
		if(user!=null) {
			crit.add(Restrictions.eq("user", user));
		}
		
		return findByCriteria(crit);
	}

	public PlaylistInt getByName(UserInt user, String name) {
		DetachedCriteria crit = DetachedCriteria.forClass(PlaylistInt.class);
		// With a null user the name is matched across all users' playlists, not only one user's.
		if(user!=null) {
			crit.add(Restrictions.eq("user", user));
		}
		crit.add(Restrictions.eq("name", name));
		return findOneByCriteria(crit);
	}
	
	public List<PlaylistInt> getPlaylistsContainingFile(FileInt file) {
		DetachedCriteria crit = DetachedCriteria.forClass(PlaylistInt.class);
		
		// Joins the items collection and keeps playlists having an item whose id equals the file's
		// id. A playlist holding the file twice would produce two rows, which the distinct root
		// transformer reduces to one.
		DetachedCriteria critItems = crit.createCriteria("items");
		critItems.add(Restrictions.idEq(file.getId()));
		
		crit.setResultTransformer(DistinctRootEntityResultTransformer.INSTANCE);
		
		return findByCriteria(crit);
	}
}
