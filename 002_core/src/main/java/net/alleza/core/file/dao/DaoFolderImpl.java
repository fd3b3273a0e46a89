/*
 * Hibernate criteria queries over folders: a user's root folders, children of a folder, roots
 * shared with a user, roots marked for filesystem sync, a lookup by name within a parent, and name
 * searches scoped either to a user's own and shared folders or to a subtree. Each method builds a
 * DetachedCriteria on getType() and runs it through the inherited findByCriteria,
 * findIDsByCriteria or findOneByCriteria helpers. A root is a folder whose parent is null, and
 * most listings sort by name ascending.
 */
package net.alleza.core.file.dao;

import java.util.ArrayList;
import java.util.List;

import net.alleza.api.file.OrderFolder;
import net.alleza.core.api.common.Pi;
import net.alleza.core.common.DaoAbstractIdentifyable;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;

public class DaoFolderImpl extends DaoAbstractIdentifyable<FolderInt> implements DaoFolder {

	@Override
	public Class<FolderInt> getType() {
		return FolderInt.class;
	}
	

	
	/**
	 * The inherited create persists the folder first. Then refresh is called on the folder object
	 * itself, and what it reloads is defined by FolderInt.
	 */
	public void create(FolderInt t) {
		super.create(t);
		t.refresh();
	}
	
	
	public List<FolderInt> getByUser(UserInt user) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add(Restrictions.eq("user", user));
		crit.add(Restrictions.isNull("parent"));
		crit.addOrder(Order.asc("name"));
		return findByCriteria(crit);
	}

	/**
	 * A null excludeUser returns every root folder of every user. Otherwise the roots owned by
	 * that user are left out.
	 */
	public List<FolderInt> getRoots(UserInt excludeUser) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		if(excludeUser!=null) {
			crit.add(Restrictions.ne("user", excludeUser));
		}
		crit.add(Restrictions.isNull("parent"));
		crit.addOrder(Order.asc("name"));
		return findByCriteria(crit);
	}

	public List<FolderInt> getByParent(FolderInt parent) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add(Restrictions.eq("parent", parent));
		crit.addOrder(Order.asc("name"));
		return findByCriteria(crit);
	}

	/**
	 * Uses the same parent filter and name order as getByParent, but returns only ids through
	 * findIDsByCriteria.
	 */
	public List<Long> getIdsByParent(FolderInt parent) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add(Restrictions.eq("parent", parent));
		crit.addOrder(Order.asc("name"));
		return findIDsByCriteria(crit);
	}
	
	
	public List<FolderInt> getShared(UserInt user, boolean excludeOwnLabels) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// A null user is rejected before any restriction is added, so the query never runs with a
		// null share owner.
		if(user == null) {
			throw new IllegalArgumentException("User cannot be null.");
		}
		
		crit.add(Restrictions.isNull("parent"));
		if(excludeOwnLabels) {
			crit.add(Restrictions.ne("user", user));
		}
		// The nested criteria join shareSet and then shares, and keep a root only when a share
		// names the user. A folder with several matching share rows would come back once per row,
		// so the distinct root transformer below collapses these to one folder each.
		DetachedCriteria critShares = crit.createCriteria("shareSet");
		
		DetachedCriteria critShare = critShares.createCriteria("shares");
		critShare.add(Restrictions.eq("user", user));
		
		crit.addOrder(Order.asc("name"));
		
		crit.setResultTransformer(DetachedCriteria.DISTINCT_ROOT_ENTITY);
		
		return findByCriteria(crit);
	}

	public List<FolderInt> getFoldersToSynchronize() {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add(Restrictions.isNull("parent"));
		crit.add(Restrictions.eq("fssync", true));
		crit.addOrder(Order.asc("name"));
		return findByCriteria(crit);
	}
	

	/**
	 * A null parent means a root lookup. It needs isNull, because an equality against null would
	 * match no row.
	 */
	public FolderInt getByName(UserInt user, FolderInt parent, String name) {
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add(Restrictions.eq("user", user));
		if(parent == null) {
			crit.add(Restrictions.isNull("parent"));
		} else {
			crit.add(Restrictions.eq("parent", parent));
		}
		crit.add(Restrictions.eq("name", name));
		return findOneByCriteria(crit);
	}

	
	public List<FolderInt> getSearched(UserInt user, String searchString, Pi<OrderFolder> pi) {
		// buildSearchCriterions turns the search string into criteria on the name property. If it
		// yields none, the method returns a new empty list and runs no query.
		List<Criterion> criterions = buildSearchCriterions(searchString, "name"); 
		if(criterions.isEmpty()) {
			return new ArrayList<FolderInt>();
		}
		
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// With a null user there is no owner or share restriction, so the name criteria are
		// matched across every folder.
		if(user != null) {
			crit.createAlias("shareSet", "shareSet");
			// createAlias on shareSet uses the default inner join. The shares alias is a left
			// outer join whose ON clause already limits rows to this user, so the or below keeps
			// folders the user owns as well as folders shared with them.
			crit.createAlias("shareSet.shares", "shares", JoinType.LEFT_OUTER_JOIN, Restrictions.eq("user", user));
			crit.add(Restrictions.or(
					Restrictions.eq("user", user)
					, Restrictions.eq("shares.user", user)));
		}
		
		for (Criterion c : criterions) {
			crit.add(c);
		}
		
		return findByCriteria(crit, pi);
	}

	@Override
	public List<FolderInt> getSearched(FolderInt folder, String searchString, Pi<OrderFolder> pi) {
		List<Criterion> criterions = buildSearchCriterions(searchString, "name"); 
		if(criterions.isEmpty()) {
			return new ArrayList<FolderInt>();
		}
		
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// Matches every folder whose idpath starts with this folder's idpath, which includes the
		// folder itself. The name criteria are then added on top.
		crit.add(Restrictions.like("idpath", folder.getIdpath(), MatchMode.START));
		
		for (Criterion c : criterions) {
			crit.add(c);
		}
		
		return findByCriteria(crit, pi);
	}
	
	
	
}
