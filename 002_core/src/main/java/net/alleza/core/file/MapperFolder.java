/*
 * Turns internal folder models into API Folder objects. Each one gets an X block that holds the
 * owner and sharing state, plus permissions relative to the viewing user.
 */
package net.alleza.core.file;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import net.alleza.api.common.X;
import net.alleza.api.file.Folder;
import net.alleza.api.user.User;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.user.MapperUser;
import net.alleza.core.user.model.UserInt;

public abstract class MapperFolder {

	public static List<Folder> mapFolders(UserInt user, Collection<? extends FolderInt> tomap) {
		return tomap.stream().map(x -> mapFolder(user, x)).collect(Collectors.toList());
	}

	public static Folder mapFolder(UserInt user, FolderInt tomap) {
		Folder result = new Folder();
		result.setId(tomap.getId());
		result.setName(tomap.getName());
		result.setDateCreate(tomap.getDateCreate().getTime());
		User mapUser = MapperUser.mapUser(tomap.getUser());
		result.setFspath(tomap.getFspath());
		result.setFssync(tomap.isFssync());
		X x = new X();
		x.setUser(mapUser);
		// With a null viewer, own, write and admin are never set, so X keeps its defaults for
		// them. Owner and shared are always filled in.
		if (user != null) {
			// Ownership is decided by comparing the viewer's id with the folder owner's id.
			x.setOwn(user.getId() == tomap.getUser().getId());
			x.setWrite(tomap.isUserAllowedToWrite(user));
			x.setAdmin(tomap.isUserAllowedToAdmin(user));
		}
		// A folder counts as shared as soon as its share set holds at least one share.
		x.setShared(!tomap.getShareSet().getShares().isEmpty());
		result.setX(x);
		return result;
	}
}
