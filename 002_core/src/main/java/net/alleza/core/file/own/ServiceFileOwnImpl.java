/*
 * Creates and updates the application's own file types (links, notes, tasks and streams) by
 * writing their JSON form to disk and keeping the database record in step. Each public method
 * validates the body, builds the JSON object and passes it to ownCreate or ownUpdate. Creation
 * writes the file and registers it through serviceFileInternal.addFile, while an update rewrites
 * the file, edits the loaded entity directly and renames it last when the title changes. Results
 * are turned into API objects by the mapper the type registry holds for the entity class.
 */
package net.alleza.core.file.own;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Path;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.file.File;
import net.alleza.api.file.own.Link;
import net.alleza.api.file.own.LinkCreate;
import net.alleza.api.file.own.LinkUpdate;
import net.alleza.api.file.own.Note;
import net.alleza.api.file.own.NoteCreate;
import net.alleza.api.file.own.NoteUpdate;
import net.alleza.api.file.own.Stream;
import net.alleza.api.file.own.StreamCreate;
import net.alleza.api.file.own.StreamUpdate;
import net.alleza.api.file.own.Task;
import net.alleza.api.file.own.TaskCreate;
import net.alleza.api.file.own.TaskUpdate;
import net.alleza.api.user.Authority;
import net.alleza.core.api.ex.AlreadyExistingException;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.file.own.ServiceFileOwn;
import net.alleza.core.file.FilenameToolkit;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.backend.FileTypeRegistry;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.own.fs.FsLimboLink;
import net.alleza.core.file.own.fs.FsLimboNote;
import net.alleza.core.file.own.fs.FsLimboStream;
import net.alleza.core.file.own.fs.FsLimboTask;
import net.alleza.core.file.own.model.LinkInt;
import net.alleza.core.file.own.model.NoteInt;
import net.alleza.core.file.own.model.StreamInt;
import net.alleza.core.file.own.model.TaskInt;
import net.alleza.core.file.support.FileAttributes;
import net.alleza.core.file.support.SupporterFilesystem;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.CheckRole;
import net.alleza.core.utils.LimboTx;

import org.privovo.binstore.IoConsumer;
import org.springframework.beans.factory.annotation.Autowired;

@LimboTx
public class ServiceFileOwnImpl implements ServiceFileOwn {

	@Autowired
	private ServiceFileInternal serviceFileInternal;

	@Autowired
	private SupporterFilesystem supporterFilesystem;

	@Autowired
	private DaoFile daoFile;

	@Autowired
	private ObjectMapper om;

	@Autowired
	private FileTypeRegistry fileTypeRegistry;

	/**
	 * These match the extensions the own-file backends list as scannable.
	 */
	private static final String FILEEXT_LINK = "limbolink";
	private static final String FILEEXT_NOTE = "limbonote";
	private static final String FILEEXT_TASK = "limbotask";
	private static final String FILEEXT_STREAM = "limbostream";

	@Override
	@CheckAuth
	public Link linkCreate(LinkCreate body) {
		ValidatorFileOwn.validate(body);
		FsLimboLink fs = new FsLimboLink();
		fs.setTitle(body.getTitle());
		fs.setUrl(body.getUrl());
		// The filename comes from the title, so a second link whose title normalizes to the same
		// name in the same folder fails with AlreadyExistingException.
		return (Link) ownCreate(body.getFolderId(), body.getTitle(), FILEEXT_LINK, fs);
	}

	@CheckAuth
	public Link linkUpdate(long id, LinkUpdate body) {
		ValidatorFileOwn.validate(body);
		FsLimboLink fs = new FsLimboLink();
		fs.setTitle(body.getTitle());
		fs.setUrl(body.getUrl());
		// The loaded entity is cast to LinkInt, so an id that belongs to another file type fails
		// with ClassCastException.
		LinkInt file = (LinkInt) serviceFileInternal.getFileForWrite(id);
		// ownUpdate runs the lambda only after the new JSON is on disk, so the entity changes only
		// once the write has returned.
		return (Link) ownUpdate(file, file.getTitle(), body.getTitle(), FILEEXT_LINK, fs, () -> {
			file.setTitle(body.getTitle());
			file.getExtras().setUrl(body.getUrl());
		});
	}

	@Override
	@CheckAuth
	public Note noteCreate(NoteCreate body) {
		ValidatorFileOwn.validate(body);
		FsLimboNote toFile = new FsLimboNote();
		toFile.setTitle(body.getTitle());
		toFile.setContent(body.getContent());
		return (Note) ownCreate(body.getFolderId(), body.getTitle(), FILEEXT_NOTE, toFile);
	}

	@CheckAuth
	public Note noteUpdate(long id, NoteUpdate body) {
		ValidatorFileOwn.validate(body);
		FsLimboNote fs = new FsLimboNote();
		fs.setTitle(body.getTitle());
		fs.setContent(body.getContent());
		NoteInt file = (NoteInt) serviceFileInternal.getFileForWrite(id);
		return (Note) ownUpdate(file, file.getTitle(), body.getTitle(), FILEEXT_NOTE, fs, () -> {
			file.setTitle(body.getTitle());
			file.getExtras().setContent(body.getContent());
		});
	}

	@Override
	@CheckAuth
	public Task taskCreate(TaskCreate body) {
		ValidatorFileOwn.validate(body);
		FsLimboTask toFile = new FsLimboTask();
		toFile.setTitle(body.getTitle());
		toFile.setDone(body.isDone());
		return (Task) ownCreate(body.getFolderId(), body.getTitle(), FILEEXT_TASK, toFile);
	}

	@CheckAuth
	public Task taskUpdate(long id, TaskUpdate body) {
		ValidatorFileOwn.validate(body);
		FsLimboTask fs = new FsLimboTask();
		fs.setTitle(body.getTitle());
		fs.setDone(body.isDone());
		TaskInt file = (TaskInt) serviceFileInternal.getFileForWrite(id);
		return (Task) ownUpdate(file, file.getTitle(), body.getTitle(), FILEEXT_TASK, fs, () -> {
			file.setTitle(body.getTitle());
			file.getExtras().setDone(body.isDone());
		});
	}

	/**
	 * Streams need ROLE_NETWORK, while the other types only need an authenticated user.
	 */
	@CheckRole(Authority.ROLE_NETWORK)
	public Stream streamCreate(StreamCreate body) {
		ValidatorFileOwn.validate(body);
		FsLimboStream fs = new FsLimboStream();
		fs.setTitle(body.getTitle());
		fs.setUrl(body.getUrl());
		return (Stream) ownCreate(body.getFolderId(), body.getTitle(), FILEEXT_STREAM, fs);
	}

	@CheckRole(Authority.ROLE_NETWORK)
	public Stream streamUpdate(long id, StreamUpdate body) {
		ValidatorFileOwn.validate(body);
		FsLimboStream fs = new FsLimboStream();
		fs.setTitle(body.getTitle());
		fs.setUrl(body.getUrl());
		StreamInt file = (StreamInt) serviceFileInternal.getFileForWrite(id);
		return (Stream) ownUpdate(file, file.getTitle(), body.getTitle(), FILEEXT_STREAM, fs, () -> {
			file.setTitle(body.getTitle());
			file.getExtras().setUrl(body.getUrl());
		});
	}

	/**
	 * Resolves the folder for writing, derives the filename from title and extension, rejects a
	 * name already in use, then serializes toFile into the new file through fileSaveAndRescan.
	 */
	private File ownCreate(long folderId, String title, String fileExtension, Object toFile) {
		FolderInt folder = serviceFileInternal.getFolderForWrite(folderId);
		String filename = FilenameToolkit.normalizeToFileName(title, fileExtension);
		boolean existingDisk = supporterFilesystem.fileExist(folder, filename);
		FileInt existingDb = daoFile.getByName(folder, filename);

		// Both stores are checked because a name can exist on disk without a record or as a record
		// without a file, and either one blocks the create.
		if(existingDisk || existingDb != null) {
			throw new AlreadyExistingException(Item.FILE, Property.NAME, filename);
		}
		// No modification time is passed, and the consumer writes the JSON into the path that
		// createFile provides.
		return fileSaveAndRescan(folder, filename, null, path -> om.writeValue(path.toFile(), toFile));
	}

	/**
	 * Writes the file, then swaps any record with the same name for a fresh one that keeps the old
	 * id; with no earlier record, the new one gets no forced id.
	 */
	private File fileSaveAndRescan(FolderInt folder, String filename, Long fileTsMod, IoConsumer<Path> consumerFile) {
		Path filePath = supporterFilesystem.createFile(folder, filename, fileTsMod, consumerFile);
		FileInt file = daoFile.getByName(folder, filename);
		if(file != null) {
			serviceFileInternal.fileDelete(file, false); // Drop the old record, it is re-added below with the same id
		}
		file = serviceFileInternal.addFile(folder, filePath, file == null ? null : file.getId());
		// The public callers cast this result to their own API type, so the mapper for each entity
		// class has to return that type.
		return fileTypeRegistry.mapper(file.getClass()).map(file, false);
	}

	/**
	 * Rewrites an existing own file in place and updates its entity. A file missing on disk gives
	 * NotFoundException, and a new name already in use gives AlreadyExistingException, both before
	 * anything is written.
	 */
	private File ownUpdate(FileInt file, String fileTitle, String title, String ext, Object fs, Runnable dbUpdater) {
		boolean fileExist = supporterFilesystem.fileExist(file);
		if(!fileExist) {
			throw new NotFoundException(Item.DATA, Property.ID, ""+file.getId());
		}
		String filename = FilenameToolkit.normalizeToFileName(title, ext);
		// The rename decision compares normalized filenames, so a title edit that normalizes to
		// the current name keeps the file where it is.
		boolean rename = !file.getName().equals(filename);
		if(rename) {
			boolean existingDisk = supporterFilesystem.fileExist(file.getFolder(), filename);
			FileInt existingDb = daoFile.getByName(file.getFolder(), filename);
			if(existingDisk || existingDb != null) {
				throw new AlreadyExistingException(Item.FILE, Property.NAME, filename);
			}
		}
		// Content is rewritten under the old name first, and the returned attributes supply the
		// new tsMod and size.
		FileAttributes fileAttributes = supporterFilesystem.updateFile(file,  path -> {
			om.writeValue(path.toFile(), fs);
		});
		file.setTsMod(fileAttributes.getTsMod());
		file.setSize(fileAttributes.getSize());
		dbUpdater.run();
		// The entity takes the new name only after renameFile returns, so a failed rename leaves
		// the stored name matching the disk.
		if(rename) {
			supporterFilesystem.renameFile(file, filename);
			file.setName(filename);
		}
		return fileTypeRegistry.mapper(file.getClass()).map(file, false);
	}

}
