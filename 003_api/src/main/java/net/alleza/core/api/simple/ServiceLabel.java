package net.alleza.core.api.simple;

import java.util.Collection;
import java.util.List;

import net.alleza.api.common.Order;
import net.alleza.api.simple.Label;
import net.alleza.api.simple.LabelCrup;
import net.alleza.api.stats.Stats;
import net.alleza.api.user.UserWithRight;
import net.alleza.core.api.common.Pi;

/**
 * TYPE_ORDER must extend Order, so each Pi passed to the list queries carries an Order subtype.
 */
public interface ServiceLabel<TYPE, TYPE_CRUP, TYPE_ORDER extends Order> {
	
	public Label labelCreate(LabelCrup crup);
	
	public Label labelUpdate(long labelId, LabelCrup crup);
	
	public void labelDelete(long labelId);
	
	/**
	 * This labelShares overload takes and returns a collection of UserWithRight; the other
	 * overload takes only the label id.
	 */
	public Collection<UserWithRight> labelShares(long labelId, Collection<UserWithRight> users);
	
	public Label labelGet(long labelId);
	
	public List<Label> labelsGet(boolean withShared, boolean deleted);
	
	public Collection<UserWithRight> labelShares(long labelId);
	
	
	public TYPE itemGet(long itemId);
	
	public TYPE itemCreate(TYPE_CRUP crup);
	
	public TYPE itemUpdate(long itemId, TYPE_CRUP crup);
	
	public void itemDelete(long itemId);
	
	public List<TYPE> getAll();
	
	/**
	 * getFiltered selects by label id, getSearched by keyword; both use the same Pi type.
	 */
	public List<TYPE> getFiltered(long labelId, Pi<TYPE_ORDER> pi);
	
	public List<TYPE> getSearched(String keyword, Pi<TYPE_ORDER> pi);
	
	
	public Stats stats();

	public Stats stats(long labelId);
	
	
	public long labelIdGetWithCreate(String labelName);
	
}
