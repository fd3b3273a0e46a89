/*
 * Builds Hibernate criteria queries for entities that have a numeric id, on top of the session and
 * lookup helpers inherited from DaoAbstract. Public lookups create a fresh DetachedCriteria for
 * getType(), add an id restriction, an id ordering or a count projection, and pass it to a
 * protected helper. Each helper binds the criteria to getCurrentSession() with
 * getExecutableCriteria, applies paging where asked, and casts the untyped list() result to the
 * element type the caller expects. Several helpers add an order or a projection to the criteria
 * they are given, so callers should not reuse one criteria object across different helpers.
 */
package net.alleza.core.common;

import java.util.ArrayList;
import java.util.List;

import net.alleza.core.api.common.Pi;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

/**
 * DAO base class. Inherit from this class and implement {@link Dao} interface to
 * create a DAO for a specific object.
 *
 * @param <T> Type of the {@link Dao} for the resource this DAO is used for.
 */
public abstract class DaoAbstractIdentifyable<T extends Identifyable> extends DaoAbstract<T> implements DaoIdentifyable<T>{
	
	/**
	 * Property name used for id restrictions, id ordering and the count projection.
	 */
	protected static final String ID = "id";
	
	@Override
	public T getByID(long id){
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// idEq restricts on the mapped identifier itself, whatever the id property is called.
		crit.add(Restrictions.idEq(id));
		return findOneByCriteria(crit);
	}
	
	@Override
	public List<T> getByIDs(List<Long> ids){
		// A null or empty id list returns a new empty list without running a query.
		if(ids == null || ids.isEmpty()){
			return new ArrayList<T>();
		}
		
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		crit.add(Restrictions.in(ID, ids));
		return findByCriteria(crit);
	}
	
	@Override
	public long count(){
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// The count projection makes the query return one Long row instead of entities.
		crit.setProjection(Projections.count(ID));
		return findOneLongByCriteria(crit);
	}
	
	@Override
	public List<T> getBunch(int firstResult, int maxResults){
		DetachedCriteria crit = DetachedCriteria.forClass(getType());
		// Ascending id order keeps pages stable, so getBunch(0, 50) followed by getBunch(50, 50)
		// neither repeats nor skips a row.
		crit.addOrder(Order.asc(ID));
		return findByCriteria(crit, firstResult, maxResults);
	}
	
	protected List<T> findByCriteria(DetachedCriteria criteria, Pi<? extends net.alleza.api.common.Order> pi){
		// The sort field and direction come from pi, and the order is added to the caller's
		// criteria. The same pi also supplies the offset and the limit.
		criteria.addOrder(pi.isAsc() ? Order.asc(pi.getOrder().getField()) : Order.desc(pi.getOrder().getField()));
		Criteria executableCriteria = criteria.getExecutableCriteria(getCurrentSession());
		executableCriteria.setFirstResult(pi.getFirstResult());
		// A maxResults of zero or less leaves the row count unlimited, while the offset is still
		// applied.
		if (pi.getMaxResults() > 0){
			executableCriteria.setMaxResults(pi.getMaxResults());
		}
		@SuppressWarnings("unchecked")
		List<T> result = executableCriteria.list();
		return result;
	}
	
	protected List<T> findByCriteria(DetachedCriteria criteria, int firstResult, int maxResults){
		Criteria executableCriteria = criteria.getExecutableCriteria(getCurrentSession());
		executableCriteria.setFirstResult(firstResult);
		// A maxResults of zero or less means no limit, so findByCriteria(c, 20, 0) returns every
		// row from position 20 on.
		if (maxResults > 0){
			executableCriteria.setMaxResults(maxResults);
		}
		@SuppressWarnings("unchecked")
		List<T> result = executableCriteria.list();
		return result;
	}
	
	protected List<Long> findIDsByCriteria(DetachedCriteria criteria) {
		// Replaces any earlier projection on the caller's criteria, so the rows returned are ids
		// rather than entities.
		criteria.setProjection(Projections.id());
		Criteria executableCriteria = criteria.getExecutableCriteria(getCurrentSession());
		@SuppressWarnings("unchecked")
		List<Long> result = executableCriteria.list();
		return result;
	}
	
	protected List<Long> findIDsByCriteria(DetachedCriteria criteria, int firstResult, int maxResults) {
		// The distinct id projection collapses repeated rows for the same id, for example from
		// joins, before offset and limit are applied. Without it, one entity could fill several
		// page slots.
		criteria.setProjection(Projections.distinct(Projections.id()));
		
		Criteria executableCriteria = criteria.getExecutableCriteria(getCurrentSession());
		executableCriteria.setFirstResult(firstResult);
		if (maxResults > 0){
			executableCriteria.setMaxResults(maxResults);
		}
		@SuppressWarnings("unchecked")
		List<Long> result = executableCriteria.list();
		return result;
	}
	
	protected List<T> findByIDs(Class<T> clazz, List<Long> ids, Order order){
		// Unlike getByIDs, ids must not be null here, because isEmpty on null throws
		// NullPointerException. An empty list returns without querying.
		if (ids.isEmpty()){
			return new ArrayList<T>();
		}
		DetachedCriteria crit = DetachedCriteria.forClass(clazz);
		crit.add(Restrictions.in(ID, ids));
		// A null order leaves the database's row order unspecified.
		if (order != null) {
			crit.addOrder(order);
		}
		Criteria executableCriteria = crit.getExecutableCriteria(getCurrentSession());
		@SuppressWarnings("unchecked")
		List<T> result = executableCriteria.list();
		return result;
	}
	
	protected List<String> findStringByCriteria(DetachedCriteria criteria) {
		// The caller must already have set a projection that yields Strings, because the cast is
		// unchecked and a mismatch only fails when an element is read.
		Criteria executableCriteria = criteria.getExecutableCriteria(getCurrentSession());
		@SuppressWarnings("unchecked")
		List<String> result =  executableCriteria.list();
		return result;
	}
	
	protected List<Integer> findIntegerByCriteria(DetachedCriteria criteria) {
		// As with findStringByCriteria, the criteria must already project to Integer values.
		Criteria executableCriteria = criteria.getExecutableCriteria(getCurrentSession());
		@SuppressWarnings("unchecked")
		List<Integer> result =  executableCriteria.list();
		return result;
	}
	
	protected Long findOneLongByCriteria(DetachedCriteria criteria){
		Criteria executableCriteria = criteria.getExecutableCriteria(getCurrentSession());
		@SuppressWarnings("unchecked")
		List<Long> result = executableCriteria.list();
		// Returns the first row, or null when nothing matched. The caller has to handle the null
		// before unboxing it.
		if (result != null && !result.isEmpty()) {
			return result.iterator().next();
		}
		return null;
	}
	
	/**
	 * Create criterions to search for each word (longer than two characters) of a phrase.
	 * 
	 * @param search Search string to build from.
	 * @param propertyName Property to search in.
	 * @return List of {@link Criterion}.
	 */
	protected List<Criterion> buildSearchCriterions(String search, String propertyName) {
		List<Criterion> criterions = new ArrayList<>();
		// Splits on single spaces only. "big  red car" gives "big", "", "red" and "car", and the
		// empty token is dropped by the length check below.
		String[] split = search.split(" ");
		for (String s : split) {
			String st = s.trim();
			// Only words of three or more characters are kept. "a to bus" yields one criterion,
			// for "bus".
			if (st.length() > 2) {
				// Case-insensitive substring match (%word%). Each word becomes its own criterion,
				// and the caller decides how to combine them.
				criterions.add(Restrictions.ilike(propertyName, st, MatchMode.ANYWHERE));
			}
		}
		return criterions;
	}
	
}
