/*
 * Backend for .limbonote files: scan parses the JSON, checks the title and content, copies both
 * into a NoteInt and stores it through commonsAndSave.
 */
package net.alleza.core.file.own;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.own.fs.FsLimboNote;
import net.alleza.core.file.own.model.NoteExtrasInt;
import net.alleza.core.file.own.model.NoteInt;

public class FileBackendOwnNote extends FileBackendOwnAbstract {

	private static final String EXTENSION = "limbonote";
	private static List<String> EXTENSIONS = List.of(EXTENSION);

	@Override
	public Collection<String> scannableExtensions() {
		return EXTENSIONS;
	}

	@Override
	public Collection<Class<? extends FileInt>> handleClasses() {
		return List.of(NoteInt.class);
	}

	@Override
	public FileInt scan(FolderInt folder, Path path, Long forceId) {
		FsLimboNote json = parseFsLimboJsonFile(FsLimboNote.class, path);
		// Content must be non-null and at most 1,000,000 characters, so a larger note fails here
		// before any entity is built.
		ValidatorFileOwn.validate(json);
		NoteInt file = new NoteInt();
		file.setTitle(json.getTitle());
		file.setExtras(new NoteExtrasInt());
		file.getExtras().setContent(json.getContent());
		return commonsAndSave(folder, path, forceId, file);
	}

}
