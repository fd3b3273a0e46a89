/*
 * Registers any file as a plain SimpleInt record holding its name, folder, creation date and size,
 * and deletes that record with or without the file on disk. No converted formats exist for these
 * files, so deleteConverted does nothing.
 */
package net.alleza.core.serviceimpl.filebackends;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import net.alleza.api.exception.SystemException;
import net.alleza.core.Loggy;
import net.alleza.core.bin.dao.DaoFilesystem;
import net.alleza.core.file.dao.DaoFile;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.FolderInt;
import net.alleza.core.file.model.SimpleInt;

import org.springframework.beans.factory.annotation.Autowired;

public class FileBackendSimple implements FileBackend {
	
	@Autowired
	private DaoFile daoFile;
	
	@Autowired
	private DaoFilesystem daoFilesystem;
	
	@Override
	public boolean processNewFile(FolderInt folder, Path path) {
		String filename = path.getFileName().toString();
		
		SimpleInt lmFileSimple = new SimpleInt();
		lmFileSimple.setDateCreate(new Date());
		lmFileSimple.setFolder(folder);
		try {
			// If reading the size fails, the error is only logged and the record is still created
			// without a size.
			lmFileSimple.setSize(Files.size(path));
		} catch (IOException e) {
			Loggy.SYSTEM_FILESYSTEM.warn("Cannot read filesize of " + path.toString() + ". " + e.getMessage(), e);
		}
		
		lmFileSimple.setName(filename);
		lmFileSimple.refreshSearcher();
		daoFile.create(lmFileSimple);
		
		return true;
	}

	@Override
	public void delete(FileInt file, boolean deletePhysicalFile) throws SystemException {
		// When requested, the file on disk is deleted before the database row.
		if(deletePhysicalFile)
			daoFilesystem.deleteFile(file);
		daoFile.delete(file);
	}
	
	@Override
	public void deleteConverted(FileInt file) {
	}

}
