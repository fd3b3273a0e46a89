/*
 * Backend for .limbolink files: scan parses the JSON, checks the title and an http or https URL,
 * copies both into a LinkInt and stores it through commonsAndSave.
 */
package net.alleza.core.file.own;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.own.fs.FsLimboLink;
import net.alleza.core.file.own.model.LinkExtrasInt;
import net.alleza.core.file.own.model.LinkInt;

public class FileBackendOwnLink extends FileBackendOwnAbstract {

	private static final String EXTENSION = "limbolink";
	private static List<String> EXTENSIONS = List.of(EXTENSION);

	@Override
	public Collection<String> scannableExtensions() {
		return EXTENSIONS;
	}

	@Override
	public Collection<Class<? extends FileInt>> handleClasses() {
		return List.of(LinkInt.class);
	}

	@Override
	public FileInt scan(FolderInt folder, Path path, Long forceId) {
		// A parse failure throws MediaException and a validation failure throws
		// ValidationException, so nothing is stored for a bad file.
		FsLimboLink json = parseFsLimboJsonFile(FsLimboLink.class, path);
		ValidatorFileOwn.validate(json);
		LinkInt file = new LinkInt();
		file.setTitle(json.getTitle());
		file.setExtras(new LinkExtrasInt());
		file.getExtras().setUrl(json.getUrl());
		return commonsAndSave(folder, path, forceId, file);
	}

}
