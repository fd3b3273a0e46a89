/*
 * Operations shared by every labelled content type: list labels, delete a label, and fetch one
 * label's items in a chosen order.
 */
package net.alleza.core.simple;

import java.util.List;

import net.alleza.api.simple.Label;
import net.alleza.api.common.Order;
import net.alleza.core.api.common.Pi;

public interface ServiceLabel<TYPE, TYPE_ORDER extends Order> {
	void labelDelete(long id);

	List<Label> labelsGet(boolean own, boolean onlyWritable);

	List<TYPE> getFiltered(long labelID, Pi<TYPE_ORDER> pi);
}
