/*
 * Bookmark DAO: visibility and label lookups come from DaoAbstractLabeled, and it adds a paged
 * filter by label and a word search over bookmark name and url.
 */
package net.alleza.core.simple.dao;

import java.util.ArrayList;
import java.util.List;

import net.alleza.core.api.common.Pi;
import net.alleza.core.simple.OrderBookmark;
import net.alleza.core.simple.model.BookmarkInt;
import net.alleza.core.simple.model.LabelBookmarkInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

public class DaoBookmarkImpl extends DaoAbstractLabeled<BookmarkInt> implements DaoBookmark {

	@Override
	public Class<BookmarkInt> getType() {
		return BookmarkInt.class;
	}

	@Override
	public List<BookmarkInt> getFiltered(LabelBookmarkInt label, Pi<OrderBookmark> pi) {
		DetachedCriteria crit = DetachedCriteria.forClass(BookmarkInt.class);
		crit.add( Restrictions.eq("label",label) );
		return findByCriteria(crit, pi);
	}

	@Override
	public List<BookmarkInt> getSearched(UserInt user, String searchString, Pi<OrderBookmark> pi) {
		List<Criterion> criterions = new ArrayList<>();
		// Splitting on single spaces leaves empty tokens for repeated spaces; trimming and the
		// length test below drop them.
		String[] split = searchString.split(" ");
		for (String s : split) {
			String st = s.trim();
			// Only words of three or more characters count, e.g. "my cat ok" keeps "cat" alone; if
			// none remain, search returns an empty list.
			if(st.length() > 2) {
				// ilike with ANYWHERE is a case-insensitive substring match, tried on both name
				// and url.
				Criterion restName = Restrictions.ilike("name", st, MatchMode.ANYWHERE);
				Criterion restUrl = Restrictions.ilike("url", st, MatchMode.ANYWHERE);
				criterions.add(Restrictions.or(restName,restUrl));
			}
		}
		return search(user,criterions,pi);
	}
}
