/*
 * Serves folder operations: reading, listing and searching, creating, renaming, deleting, moving
 * and copying, filesystem sync and sharing. Each public method first loads the folder through
 * ServiceFileInternal's read, write or admin getters, then checks names against DaoFolder and
 * DaoFile, changes the disk through SupporterFilesystem, and maps the result for the current user
 * with MapperFolder. Moving a folder and deleting it into the trash both end in changeParent. That
 * method clears the filesystem binding, refreshes the whole subtree and drops the share set of a
 * folder that was a root. Sync runs outside any transaction and recurses over the subfolder IDs
 * that each folderSync step returns.
 */
package net.alleza.core.file.base;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.file.Folder;
import net.alleza.api.file.FolderCreate;
import net.alleza.api.file.FolderShare;
import net.alleza.api.file.FolderUpdate;
import net.alleza.api.file.OrderFolder;
import net.alleza.api.user.Authority;
import net.alleza.api.user.ResourceType;
import net.alleza.core.api.common.Cancelator;
import net.alleza.core.api.common.Pi;
import net.alleza.core.api.ex.AlreadyExistingException;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.file.FolderSyncStatus;
import net.alleza.core.api.file.ValidationFileMsg;
import net.alleza.core.api.file.base.ServiceFileBaseFolder;
import net.alleza.core.common.ValidatorCommon;
import net.alleza.core.file.MapperFolder;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.ValidatorFile;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.dao.DaoFolder;
import net.alleza.core.file.job.JobFolderSync;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.CheckRole;
import net.alleza.core.security.CheckRoles;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.MapperToken;
import net.alleza.core.user.MapperUser;
import net.alleza.core.user.ServiceShareInternal;
import net.alleza.core.user.ServiceTokenInternal;
import net.alleza.core.user.model.ShareSetInt;
import net.alleza.core.user.model.TokenInt;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;
import net.alleza.core.utils.ServiceUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@LimboTx
public class ServiceFileBaseFolderImpl implements ServiceFileBaseFolder {

	@Autowired
	private ServiceFileInternal serviceFileInternal;

	@Autowired
	private ServiceShareInternal serviceShareInternal;

	@Autowired
	private ServiceTokenInternal serviceTokenInternal;

	@Autowired
	private SupporterFilesystem supporterFilesystem;

	@Autowired
	private DaoFile daoFile;

	@Autowired
	private DaoFolder daoFolder;

	/**
	 * Used only by syncAsync, which runs JobFolderSync jobs on it.
	 */
	@Autowired
	@Qualifier("executorGeneral")
	private ExecutorService executor;

	// CRUD ================================================================================================================================================

	@CheckAuth
	public Folder one(long id) {
		return MapperFolder.mapFolder(LimboSecurity.getUser(), serviceFileInternal.getFolderForRead(id));
	}

	@CheckAuth
	public Folder parent(long id) {
		FolderInt folder = serviceFileInternal.getFolderForRead(id);
		FolderInt parent = folder.getParent();
		// A folder with no parent is a root, so the result is null rather than an exception.
		if (parent == null) {
			return null;
		}
		return MapperFolder.mapFolder(LimboSecurity.getUser(), parent);
	}

	@CheckAuth
	public List<Folder> stack(long folderID) {
		FolderInt f = serviceFileInternal.getFolderForRead(folderID);
		return MapperFolder.mapFolders(LimboSecurity.getUser(), f.getFolderStack());
	}

	@Override
	@CheckAuth
	public List<Folder> all(long parentID, boolean hideOwn, boolean hideForeign) {
		UserInt user = LimboSecurity.getUser();
		// A parentID of 0 means the top level. The list is built from the user's own folders and
		// then the foreign ones. Administrators get getRoots, while other users get their shared
		// folders plus a folder token's target. Duplicates are not removed.
		if (parentID == 0) {
			List<FolderInt> result = new ArrayList<>();
			if (!hideOwn) {
				result.addAll(daoFolder.getByUser(user));
			}
			if (!hideForeign) {
				if (user.hasAuthority(Authority.ROLE_ADMINISTRATION)) {
					result.addAll(daoFolder.getRoots(user));
				} else {
					result.addAll(daoFolder.getShared(user, true));
					TokenInt token = user.getToken(); 
					// The token adds a folder only when its resource type is FOLDER and getByID
					// still finds that folder.
					if (token != null && ResourceType.FOLDER.equals(token.getResourceType())) {
						FolderInt tokenFolder = daoFolder.getByID(token.getResourceId());
						if (tokenFolder != null) {
							result.add(tokenFolder);
						}
					}
				}
			}
			return MapperFolder.mapFolders(LimboSecurity.getUser(), result);
		}
		// For a real parent only its direct children are listed, and hideOwn and hideForeign have
		// no effect.
		FolderInt parent = serviceFileInternal.getFolderForRead(parentID);
		List<FolderInt> result = daoFolder.getByParent(parent);
		return MapperFolder.mapFolders(LimboSecurity.getUser(), result);
	}

	@CheckAuth
	public List<Folder> search(long folderID, String searchString, Pi<OrderFolder> pi) {
		UserInt user = LimboSecurity.getUser();

		List<FolderInt> result;
		if (folderID == 0) {
			// A folderID of 0 searches across the top level. Administrators pass null as the scope
			// where other users pass themselves.
			result = daoFolder.getSearched(user.hasAuthority(Authority.ROLE_ADMINISTRATION) ? null : user, searchString, pi);
		} else {
			FolderInt folder = serviceFileInternal.getFolderForRead(folderID);
			result = daoFolder.getSearched(folder, searchString, pi);
		}

		return MapperFolder.mapFolders(user, result);
	}

	@CheckAuth
	public FolderShare share(long folderId) {
		FolderShare result = new FolderShare();
		// Needs the admin getter. The result combines the users in the folder's share set with
		// every FOLDER token bound to its id.
		FolderInt folder = serviceFileInternal.getFolderForAdmin(folderId);
		Collection<TokenInt> tokens = serviceTokenInternal.getByTypeAndId(ResourceType.FOLDER, folder.getId());

		result.setUsers(MapperUser.mapShares(folder.getShareSet()));
		result.setTokens(MapperToken.mapTokens(tokens));

		return result;
	}

	@Override
	@CheckAuth
	public Folder create(FolderCreate folderCreate) {
		UserInt user = LimboSecurity.getUser();

		// The name is validated before any lookup, so a bad name fails even when the parent is
		// inaccessible.
		ValidatorCommon.validateFoldername(folderCreate.getName());

		FolderInt folderParent = null;
		// A parent of 0 creates a root folder. No parent write check applies, so ROLE_WRITE is
		// required explicitly.
		if (folderCreate.getParent() == 0) {
			LimboSecurity.checkRole(Authority.ROLE_WRITE);
		} else {
			folderParent = serviceFileInternal.getFolderForWrite(folderCreate.getParent());
		}

		// Names are compared case-insensitively. For a root the comparison runs against every
		// folder getByUser returns, so creating "docs" next to "Docs" throws.
		List<FolderInt> existingChildren = folderParent == null ? daoFolder.getByUser(user) : daoFolder.getByParent(folderParent);
		for (FolderInt f : existingChildren) {
			if (f.getName().equalsIgnoreCase(folderCreate.getName())) {
				throw new AlreadyExistingException(Item.FOLDER, Property.NAME, folderCreate.getName());
			}
		}

		// Only folders with a parent are checked against files, since files are looked up by
		// parent folder.
		if (folderParent != null) {
			FileInt alreadyExistingFile = daoFile.getByName(folderParent, folderCreate.getName());
			if (alreadyExistingFile != null) {
				throw new AlreadyExistingException(Item.FILE, Property.NAME, folderCreate.getName());
			}
		}

		// The null path argument creates a folder that is not bound to an existing filesystem
		// directory, unlike createFS.
		FolderInt folder = serviceFileInternal.folderCreate(folderCreate.getName(), folderParent, null, user);
		return MapperFolder.mapFolder(user, folder);
	}

	@CheckRoles({ Authority.ROLE_WRITE, Authority.ROLE_ACCESS_FILESYSTEM })
	public Folder createFS(FolderCreate folderCreate) {
		UserInt user = LimboSecurity.getUser();

		ValidatorCommon.validateFoldername(folderCreate.getName());

		// The duplicate check covers the user's folders as in a root create. ValidatorFile then
		// supplies the absolute path the new root is bound to.
		List<FolderInt> existingChildren = daoFolder.getByUser(user);
		for (FolderInt f : existingChildren) {
			if (f.getName().equalsIgnoreCase(folderCreate.getName())) {
				throw new AlreadyExistingException(Item.FOLDER, Property.NAME, folderCreate.getName());
			}
		}

		Path absolutePath = ValidatorFile.validateExistingFolder(folderCreate.getPath());

		FolderInt folder = serviceFileInternal.folderCreate(folderCreate.getName(), null, absolutePath, user);
		return MapperFolder.mapFolder(user, folder);
	}

	@CheckAuth
	public Folder update(long id, FolderUpdate folderUpdate) {
		FolderInt folder = serviceFileInternal.getFolderForWriteAndRootForAdmin(id);

		ValidatorCommon.validateFoldername(folderUpdate.getName());

		// The comparison uses equals, so a change of letter case alone also runs the conflict
		// checks and the rename.
		if (!folder.getName().equals(folderUpdate.getName())) {
			FolderInt alreadyExistingFolder = daoFolder.getByName(folder.getUser(), folder.getParent(), folderUpdate.getName());
			if (alreadyExistingFolder != null) {
				throw new AlreadyExistingException(Item.FOLDER, Property.NAME, folderUpdate.getName());
			}
			if (folder.getParent() != null) {
				FileInt alreadyExistingFile = daoFile.getByName(folder.getParent(), folderUpdate.getName());
				if (alreadyExistingFile != null) {
					throw new AlreadyExistingException(Item.FOLDER, Property.NAME, folderUpdate.getName());
				}
			}
			// Only folders without an fspath have their directory renamed on disk. A bound folder
			// changes its name in the record only.
			if (folder.getFspath() == null) {
				supporterFilesystem.renameDirectory(folder, folderUpdate.getName());
			}
			// The name is set after the disk rename, so if the rename throws the folder keeps its
			// old name.
			folder.setName(folderUpdate.getName());
		}

		UserInt user = LimboSecurity.getUser();
		return MapperFolder.mapFolder(user, folder);
	}

	@Override
	@CheckAuth
	public void delete(long folderID) {
		FolderInt folder = serviceFileInternal.getFolderForWriteAndRootForAdmin(folderID);
		// With no trash folder the folder is deleted outright. Otherwise it is moved into the
		// trash and re-parented there.
		FolderInt folderTrash = serviceFileInternal.getOrCreateFolderTrash(folder);
		if (folderTrash == null) {
			serviceFileInternal.folderDelete(folder, true);
		} else {
			Path pathNew = supporterFilesystem.moveFolder(folder, folderTrash, true);
			// The name comes from the path moveFolder returns, so the record matches the directory
			// name in the trash.
			folder.setName(pathNew.getFileName().toString());
			changeParent(folder, folderTrash);
		}
	}

	@Override
	@CheckAuth
	public void unbind(long folderID) {
		FolderInt folder = serviceFileInternal.getFolderForAdmin(folderID);
		// Only root folders with a non-empty fspath can be unbound. Any other folder is reported
		// as not found.
		if (folder.getParent() != null || folder.getFspath() == null || folder.getFspath().isEmpty()) {
			throw new NotFoundException(Item.FILE, Property.ID, "" + folderID);
		}
		serviceFileInternal.folderDelete(folder, false);
	}

	@CheckAuth
	public void move(long id, long targetid) {
		FolderInt folder = serviceFileInternal.getFolderForWrite(id);
		// Roots cannot be moved, which also keeps changeParent from deleting a share set on this
		// path.
		if (folder.getParent() == null) {
			throw new SystemException(SystemMsg.FILE_ACCESS, "Cannot move root folder.");
		}
		FolderInt folderTarget = serviceFileInternal.getFolderForWrite(targetid);
		// If the target's idpath starts with the folder's, the target is the folder itself or lies
		// somewhere below it. The check is a plain string prefix test.
		if (folderTarget.getIdpath().startsWith(folder.getIdpath())) {
			throw new SystemException(SystemMsg.FILE_ACCESS, "Cannot move to own subfolder.");
		}
		// The disk move happens before the records change, so a failing move leaves the tree
		// untouched.
		supporterFilesystem.moveFolder(folder, folderTarget, false);
		changeParent(folder, folderTarget);
	}

	@CheckAuth
	public void copy(long id, long targetid) {
		FolderInt folder = serviceFileInternal.getFolderForWrite(id);
		if (folder.getParent() == null) {
			throw new SystemException(SystemMsg.FILE_ACCESS, "Cannot copy root folder.");
		}
		FolderInt folderTarget = serviceFileInternal.getFolderForWrite(targetid);
		if (folderTarget.getIdpath().startsWith(folder.getIdpath())) {
			throw new SystemException(SystemMsg.FILE_ACCESS, "Cannot copy to own subfolder.");
		}
		// Only the directory is copied here. The copied content reaches the target through the
		// sync job that follows, which runs without waiting.
		supporterFilesystem.copyFolder(folder, folderTarget);

		syncAsync(targetid, false);
	}

	// Sync ================================================================================================================================================

	@Override
	@CheckAuth
	@Transactional(propagation = Propagation.NEVER)
	public void sync(long folderID, FolderSyncStatus folderSyncStatus, Cancelator cancelator) {
		// Propagation.NEVER makes Spring throw if a transaction is already active, so each
		// folderSync step runs on its own.
		FolderInt folder = serviceFileInternal.getFolderForWrite(folderID);
		syncRecursive(folder.getId(), folderSyncStatus, cancelator);
	}

	@CheckAuth
	public void syncAsync(long folderID, boolean wait) {
		FolderInt folder = serviceFileInternal.getFolderForWrite(folderID);
		// The job carries the calling user's id, the folder owner's id, and the folder id and
		// name, but no entity objects.
		JobFolderSync job = new JobFolderSync(LimboSecurity.getUser().getId(), folder.getUser().getId(), folder.getId(), folder.getName());
		ServiceUtils.startJob(executor, job, wait);
	}

	// Share ==============================================================================================================================================

	@CheckAuth
	public FolderShare shareUpdate(long folderId, FolderShare share) {
		FolderInt folder = serviceFileInternal.getFolderForAdmin(folderId);
		// Sharing is allowed on root folders only.
		if (folder.getParent() != null) {
			throw new ValidationException(ValidationFileMsg.ROOT_LEVEL_ONLY);
		}

		ShareSetInt shareSetNew = serviceShareInternal.update(folder.getShareSet(), folder.getUser(), share.getUsers(), false);

		// Tokens are replaced wholesale. All existing FOLDER tokens for this id are deleted, then
		// each requested token is recreated with its type and resource id forced to this folder,
		// whatever the request held.
		serviceTokenInternal.delete(ResourceType.FOLDER, folderId);
		share.getTokens().forEach(token -> {
			token.setResourceType(ResourceType.FOLDER);
			token.setResourceId(folder.getId());
			serviceTokenInternal.createToken(true, token);
		});

		FolderShare result = new FolderShare();
		result.setUsers(MapperUser.mapShares(shareSetNew));
		// Tokens are read back after creation, so the result shows what was actually stored.
		result.setTokens(MapperToken.mapTokens(serviceTokenInternal.getByTypeAndId(ResourceType.FOLDER, folder.getId())));
		return result;
	}

	@Override
	@CheckRole(Authority.ROLE_WRITE)
	public void sharesDeleteAll() {
		// Removes the shares belonging to the calling user, without reference to any folder.
		UserInt user = LimboSecurity.getUser();
		serviceShareInternal.deleteByUser(user);
	}

	// =====================================================================================================================================================

	private void changeParent(FolderInt folder, FolderInt newParent) {
		// The share set is captured before setParent, because once re-parented the folder is no
		// longer a root. Only a root's share set is deleted.
		ShareSetInt shareSetToDelete = folder.getParent() == null ? folder.getShareSet() : null;
		folder.setParent(newParent);
		// A re-parented folder loses any filesystem binding and sync flag and becomes an ordinary
		// child.
		folder.setFssync(false);
		folder.setFspath(null);
		// The whole subtree is refreshed, because each descendant's position changed along with
		// the folder's.
		refreshFolderRecursive(folder);
		if (shareSetToDelete != null) {
			// The share set is deleted only after the subtree refresh.
			serviceShareInternal.delete(shareSetToDelete);
		}
	}

	private void refreshFolderRecursive(FolderInt folder) {
		folder.refresh();
		// Depth-first walk through getByParent, so the recursion depth equals the depth of the
		// subtree.
		List<FolderInt> children = daoFolder.getByParent(folder);
		for (FolderInt child : children) {
			refreshFolderRecursive(child);
		}
	}

	private void syncRecursive(long folderID, FolderSyncStatus folderSyncStatus, Cancelator cancelator) {

		// folderSync syncs one folder and returns the IDs of its subfolders, which drive the
		// recursion.
		List<Long> subfolderIds = serviceFileInternal.folderSync(folderID, folderSyncStatus, cancelator);

		for (Long subfolderId : subfolderIds) {
			// Cancellation is checked before each subfolder, so a cancel stops the walk between
			// folders but not inside a folderSync call.
			cancelator.checkCanceled();
			// No surrounding transaction; each subfolder is synced on its own.
			syncRecursive(subfolderId, folderSyncStatus, cancelator); 
		}
	}

}
