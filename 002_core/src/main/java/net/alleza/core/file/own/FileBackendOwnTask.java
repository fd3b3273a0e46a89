/*
 * Backend for .limbotask files: scan parses the JSON, checks only the title, copies the title and
 * done flag into a TaskInt and stores it through commonsAndSave.
 */
package net.alleza.core.file.own;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.own.fs.FsLimboTask;
import net.alleza.core.file.own.model.TaskExtrasInt;
import net.alleza.core.file.own.model.TaskInt;

public class FileBackendOwnTask extends FileBackendOwnAbstract {

	private static final String EXTENSION = "limbotask";
	private static List<String> EXTENSIONS = List.of(EXTENSION);

	@Override
	public Collection<String> scannableExtensions() {
		return EXTENSIONS;
	}

	@Override
	public Collection<Class<? extends FileInt>> handleClasses() {
		return List.of(TaskInt.class);
	}

	@Override
	public FileInt scan(FolderInt folder, Path path, Long forceId) {
		FsLimboTask json = parseFsLimboJsonFile(FsLimboTask.class, path);
		// Only the title is checked, up to 240 characters; the done flag is copied as it is.
		ValidatorFileOwn.validate(json);
		TaskInt file = new TaskInt();
		file.setTitle(json.getTitle());
		file.setExtras(new TaskExtrasInt());
		file.getExtras().setDone(json.isDone());
		return commonsAndSave(folder, path, forceId, file);
	}

}
