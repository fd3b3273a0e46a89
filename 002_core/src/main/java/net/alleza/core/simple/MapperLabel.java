/*
 * Static helpers that turn stored labels into Label transfer objects. Each result carries the
 * label's share list and an X block of flags that describe what the given caller may do with the
 * label.
 */
package net.alleza.core.simple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.alleza.api.simple.Label;
import net.alleza.api.common.X;
import net.alleza.api.user.User;
import net.alleza.api.user.UserWithRight;
import net.alleza.core.simple.model.LabelInt;
import net.alleza.core.simple.model.LabelUserInt;
import net.alleza.core.user.MapperUser;
import net.alleza.core.user.model.UserInt;

public abstract class MapperLabel {

	public static List<Label> mapLabels(UserInt user, Collection<? extends LabelInt> labels) {
		List<Label> result = new ArrayList<>();
		labels.forEach(l -> result.add(mapLabel(user, l)));
		return result;
	}

	public static Label mapLabel(UserInt user, LabelInt label) {
		Label result = new Label();
		result.setId(label.getId());
		result.setName(label.getName());
		User mapUser = MapperUser.mapUser(label.getUser());
		result.setUser(mapUser);
		Set<LabelUserInt> users = label.getUsers();
		// Each share row becomes a UserWithRight that holds the shared user and the right granted.
		for (LabelUserInt lu : users) {
			UserWithRight lur = new UserWithRight();
			lur.setRight(lu.getRight());
			lur.setUser(MapperUser.mapUser(lu.getUser()));
			result.addUser(lur);
		}
		X x = new X();
		x.setUser(mapUser);
		// own compares the caller's id with the owner's id. admin and write come from the label's
		// own checks, and shared is true when any share row exists. So the same label maps
		// differently for different callers: the owner sees own true, and a user it is shared with
		// sees own false.
		x.setOwn(user.getId() == label.getUser().getId());
		x.setAdmin(label.isUserAllowedToEdit(user));
		x.setWrite(label.isUserAllowedToWrite(user));
		x.setShared(!label.getUsers().isEmpty());
		result.setX(x);
		return result;
	}

}
