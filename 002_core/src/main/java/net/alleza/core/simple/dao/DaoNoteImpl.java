/*
 * Note DAO: reuses DaoAbstractLabeled's visibility and label queries and adds a paged filter by
 * label and a word search over note name and content.
 */
package net.alleza.core.simple.dao;

import java.util.ArrayList;
import java.util.List;

import net.alleza.core.api.common.Pi;
import net.alleza.core.simple.OrderNote;
import net.alleza.core.simple.model.LabelNoteInt;
import net.alleza.core.simple.model.NoteInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Restrictions;

public class DaoNoteImpl extends DaoAbstractLabeled<NoteInt> implements DaoNote {

	@Override
	public Class<NoteInt> getType() {
		return NoteInt.class;
	}

	@Override
	public List<NoteInt> getFiltered(LabelNoteInt label, Pi<OrderNote> pi) {
		// No user restriction is added here; the label alone selects the notes, and pi is passed
		// on for paging.
		DetachedCriteria crit = DetachedCriteria.forClass(NoteInt.class);
		crit.add( Restrictions.eq("label",label) );
		return findByCriteria(crit, pi);
	}

	@Override
	public List<NoteInt> getSearched(UserInt user, String searchString, Pi<OrderNote> pi) {
		List<Criterion> criterions = new ArrayList<>();
		// Each space-separated word of at least three characters, e.g. "buy milk" gives "buy" and
		// "milk", becomes one condition matching name or content case-insensitively anywhere.
		String[] split = searchString.split(" ");
		for (String s : split) {
			String st = s.trim();
			if(st.length() > 2) {
				Criterion restName = Restrictions.ilike("name", st, MatchMode.ANYWHERE);
				Criterion restContent = Restrictions.ilike("content", st, MatchMode.ANYWHERE);
				criterions.add(Restrictions.or(restName,restContent));
			}
		}
		// search combines the conditions with and, so "buy milk" only finds notes containing both
		// words, and returns an empty list when no word was kept.
		return search(user,criterions,pi);
	}
}
