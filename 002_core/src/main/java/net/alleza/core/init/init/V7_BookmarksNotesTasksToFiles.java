package net.alleza.core.init.init;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.alleza.api.file.Folder;
import net.alleza.api.file.FolderCreate;
import net.alleza.api.file.own.LinkCreate;
import net.alleza.api.file.own.NoteCreate;
import net.alleza.api.file.own.TaskCreate;
import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.api.common.Pi;
import net.alleza.core.api.file.base.ServiceFileBaseFolder;
import net.alleza.core.api.file.own.ServiceFileOwn;
import net.alleza.core.file.FilenameToolkit;
import net.alleza.api.simple.Bookmark;
import net.alleza.api.simple.Label;
import net.alleza.api.simple.Note;
import net.alleza.core.simple.OrderBookmark;
import net.alleza.core.simple.OrderNote;
import net.alleza.core.simple.OrderTodo;
import net.alleza.core.simple.ServiceBookmark;
import net.alleza.core.simple.ServiceNote;
import net.alleza.core.simple.ServiceTodo;
import net.alleza.api.simple.Todo;
import net.alleza.core.user.ServiceUserInternal;
import net.alleza.core.user.dao.DaoUser;
import net.alleza.core.user.model.UserInt;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Moves all old bookmarks, notes and tasks into the file-tree as link, note and task files.
 * How the moving logic works:
 * <ul>
 *     <li>Operations are done on a by-user basis, one user fully before moving to the next.
 *     Each user gets logged in for the duration of the move.</li>
 *     <li>The first step is to get a list of all labels for a type (e.g. bookmarks)</li>
 *     <li>If the current type has any labels:
 *     <ul>
 *         <li>Create a new (base) folder. If a folder with that name already exists, append a random suffix.</li>
 *         <li>Iterate over all existing labels and create a new folder inside the base folder</li>
 *         <li>Iterate over all items in the label and create a new file for each</li>
 *         <li>Invalid labels and items are skipped and logged.</li>
 *     </ul></li>
 *     <li>Afterwards all labels of the type are deleted.</li>
 * </ul>
 */
public class V7_BookmarksNotesTasksToFiles implements Runnable {

	private static final List<Authority> AUTHS = Arrays.asList(Authority.ROLE_WRITE);

	@Autowired
	private DaoUser daoUser;
	@Autowired
	private ServiceUserInternal serviceUserInternal;

	@Autowired
	private ServiceBookmark serviceBookmark;
	@Autowired
	private ServiceNote serviceNote;
	@Autowired
	private ServiceTodo serviceTodo;

	@Autowired
	private ServiceFileOwn serviceFileOwn;
	@Autowired
	private ServiceFileBaseFolder serviceFileBaseFolder;

	@Override
	public void run() {
		Loggy.SYSTEM_UPDATE.info("Moving old bookmarks, notes and tasks to files. May take a little time.");
		daoUser.getUsers().forEach(this::runUser);
		Loggy.SYSTEM_UPDATE.info("Moved old bookmarks, notes and tasks to files.");
	}

	public void runUser(UserInt userInt) {
		try {
			serviceUserInternal.loginAsUser(userInt.getId(), AUTHS);
			moveBookmarks(userInt);
			moveNotes(userInt);
			moveTodos(userInt);
		} finally {
			serviceUserInternal.logout(null);
		}
	}

	private void moveBookmarks(UserInt userInt) {
		List<Label> labels = serviceBookmark.labelsGet(true, false);
		if (labels.isEmpty()) {
			return;
		}

		Folder folderTop = createBaseFolder("Bookmarks");

		for (Label label : labels) {
			Folder folderCurrent = null;
			try {
				folderCurrent = serviceFileBaseFolder.create(new FolderCreate(folderTop.getId(), FilenameToolkit.normalizeToFolderName(label.getName()), null));
			} catch (Exception e) {
				Loggy.SYSTEM_UPDATE.warn("Migration skipped invalid bookmark label. User: {}, {}, Cause: {} -> {}.",
						userInt.getName(), label, e.getClass().getSimpleName(), e.getMessage());
				continue;
			}

			List<Bookmark> items = serviceBookmark.getFiltered(label.getId(), new Pi(OrderBookmark.NAME));
			for (Bookmark item : items) {
				LinkCreate create = new LinkCreate();
				create.setFolderId(folderCurrent.getId());
				create.setTitle(item.getName());
				create.setUrl(item.getUrl());

				try {
					serviceFileOwn.linkCreate(create);
				} catch (Exception e) {
					Loggy.SYSTEM_UPDATE.warn("Migration skipped invalid bookmark. User: {}, {}, Cause: {} -> {}.",
							userInt.getName(), item, e.getClass().getSimpleName(), e.getMessage());
				}
			}
		}

		labels.stream() //
				.map(Label::getId) //
				.forEach(serviceBookmark::labelDelete);
	}

	private void moveNotes(UserInt userInt) {
		List<Label> labels = serviceNote.labelsGet(true, false);
		if (labels.isEmpty()) {
			return;
		}

		Folder folderTop = createBaseFolder("Notes");

		for (Label label : labels) {
			Folder folderCurrent = null;
			try {
				folderCurrent = serviceFileBaseFolder.create(new FolderCreate(folderTop.getId(), FilenameToolkit.normalizeToFolderName(label.getName()), null));
			} catch (Exception e) {
				Loggy.SYSTEM_UPDATE.warn("Migration skipped invalid note label. User: {}, {}, Cause: {} -> {}.",
						userInt.getName(), label, e.getClass().getSimpleName(), e.getMessage());
				continue;
			}

			List<Note> items = serviceNote.getFiltered(label.getId(), new Pi(OrderNote.NAME));
			for (Note item : items) {
				NoteCreate create = new NoteCreate();
				create.setFolderId(folderCurrent.getId());
				create.setTitle(item.getName());
				create.setContent(item.getContent());

				try {
					serviceFileOwn.noteCreate(create);
				} catch (Exception e) {
					Loggy.SYSTEM_UPDATE.warn("Migration skipped invalid note. User: {}, {}, Cause: {} -> {}.",
							userInt.getName(), item, e.getClass().getSimpleName(), e.getMessage());
				}
			}
		}

		labels.stream() //
				.map(Label::getId) //
				.forEach(serviceNote::labelDelete);
	}

	private void moveTodos(UserInt userInt) {
		List<Label> labels = serviceTodo.labelsGet(true, false);
		if (labels.isEmpty()) {
			return;
		}

		Folder folderTop = createBaseFolder("Tasks");

		for (Label label : labels) {
			Folder folderCurrent = null;
			try {
				folderCurrent = serviceFileBaseFolder.create(new FolderCreate(folderTop.getId(), FilenameToolkit.normalizeToFolderName(label.getName()), null));
			} catch (Exception e) {
				Loggy.SYSTEM_UPDATE.warn("Migration skipped invalid task label. User: {}, {}, Cause: {} -> {}.",
						userInt.getName(), label, e.getClass().getSimpleName(), e.getMessage());
				continue;
			}

			List<Todo> items = serviceTodo.getFiltered(label.getId(), new Pi(OrderTodo.NAME));
			for (Todo item : items) {
				TaskCreate create = new TaskCreate();
				create.setFolderId(folderCurrent.getId());
				create.setTitle(item.getName());
				create.setDone(item.isDone());

				try {
					serviceFileOwn.taskCreate(create);
				} catch (Exception e) {
					Loggy.SYSTEM_UPDATE.warn("Migration skipped invalid task. User: {}, {}, Cause: {} -> {}.",
							userInt.getName(), item, e.getClass().getSimpleName(), e.getMessage());
				}
			}
		}

		labels.stream() //
				.map(Label::getId) //
				.forEach(serviceTodo::labelDelete);
	}

	private Folder createBaseFolder(String name) {
		List<Folder> folders = serviceFileBaseFolder.all(0L, false, true);

		String folderName = folders.stream().anyMatch(f -> f.getName().equals(name)) //
				? name + "_" + UUID.randomUUID().toString().substring(0, 6) //
				: name;
		return serviceFileBaseFolder.create(new FolderCreate(0l, folderName, null));
	}
}
