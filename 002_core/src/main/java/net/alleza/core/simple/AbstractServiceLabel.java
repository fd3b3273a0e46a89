/*
 * Shared service logic for content grouped under labels: listing the caller's labels, loading a
 * label for reading or editing with permission checks, and deleting a label together with
 * everything attached to it. Subclasses supply the label DAO, the entity DAO and a pre-delete
 * hook, and the base methods call back into them. The current user always comes from
 * LimboSecurity, so these methods expect a logged-in user, which the @CheckAuth and @CheckRole
 * annotations enforce.
 */
package net.alleza.core.simple;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.alleza.api.simple.Label;
import net.alleza.api.common.Order;
import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.user.Authority;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.common.DaoIdentifyable;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.CheckRole;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.simple.dao.DaoLabel;
import net.alleza.core.simple.dao.DaoLabelUser;
import net.alleza.core.simple.model.LabelInt;
import net.alleza.core.simple.model.LabelUserInt;
import net.alleza.core.simple.model.LabeledInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public abstract class AbstractServiceLabel<TYPE, TYPE_ORDER extends Order, TYPE_ENTITY extends LabeledInt<TYPE_LABEL>, TYPE_LABEL extends LabelInt<TYPE_ENTITY>, TYPE_DAO_ENTITY extends DaoIdentifyable<TYPE_ENTITY>, TYPE_DAO_LABEL extends DaoLabel<TYPE_LABEL>>
		implements ServiceLabel<TYPE, TYPE_ORDER> {

	/**
	 * Used only to remove a label's per-user share rows before the label itself is deleted.
	 */
	@Autowired
	private DaoLabelUser daoLabelUser;

	@Override
	@CheckAuth
	public List<Label> labelsGet(boolean own, boolean onlyWritable) {
		UserInt user = LimboSecurity.getUser();
		List<TYPE_LABEL> result = new ArrayList<>();
		// Owned labels always come first; shared labels are appended after them only when own is
		// false, and onlyWritable narrows just the shared part.
		List<TYPE_LABEL> resultOwn = getLabelDao().getByUser(user);
		result.addAll(resultOwn);
		if (!own) {
			List<TYPE_LABEL> resultShared = getLabelDao().getShared(user, true, onlyWritable);
			result.addAll(resultShared);
		}
		return MapperLabel.mapLabels(user, result);
	}

	protected TYPE_LABEL getLabelByIDForEdit(long id) {
		UserInt user = LimboSecurity.getUser();
		TYPE_LABEL label = getLabelDao().getByID(id);
		if (label == null) {
			throw new NotFoundException(Item.LABEL, Property.ID, "" + id);
		}
		// Editing needs ownership, not just a share, so a user with write access to someone else's
		// label still gets SecurityForbiddenException here.
		if (user.getId() != label.getUser().getId()) {
			throw new SecurityForbiddenException();
		}
		return label;
	}

	protected TYPE_LABEL getLabelByIDForRead(long id) {
		UserInt user = LimboSecurity.getUser();
		TYPE_LABEL label = getLabelDao().getByID(id);
		if (label == null) {
			throw new NotFoundException(Item.LABEL, Property.ID, "" + id);
		}
		// Reading is looser than editing: the label decides through isUserAllowedToRead, so labels
		// shared with the caller also pass.
		if (!label.isUserAllowedToRead(user)) {
			throw new SecurityForbiddenException();
		}
		return label;
	}

	@Override
	@CheckRole(Authority.ROLE_WRITE)
	public void labelDelete(long id) {
		TYPE_LABEL label = getLabelByIDForEdit(id);
		// The order is entities first, then share rows, then the label, so no row is left pointing
		// at a deleted label.
		performPreLabelDeleteTasks(label);
		// Loops over a copy so share rows can be deleted without iterating the label's live set.
		for (LabelUserInt<TYPE_LABEL> labelUser : new HashSet<>(label.getUsers())) {
			daoLabelUser.delete(labelUser);
		}
		getLabelDao().delete(label);
	}

	protected abstract void performPreLabelDeleteTasks(TYPE_LABEL label);

	protected abstract TYPE_DAO_LABEL getLabelDao();

	protected abstract TYPE_DAO_ENTITY getDao();
	
	protected abstract Item getErrorItem();

}
