/*
 * Synchronizes one folder of a user with the file system in two steps: obsolete entries are
 * removed first, then new files and folders are added. Both calls share folderSyncStatus and the
 * job's cancelator, so msgStatus shows live progress and msgFinish reports the counts gathered. A
 * failure in the delete step is logged and the add step still runs.
 */
package net.alleza.core.serviceimpl.jobs;

import java.util.concurrent.CancellationException;

import net.alleza.api.FolderSyncStatus;
import net.alleza.api.exception.NotFoundException;
import net.alleza.api.file.ServiceFile;
import net.alleza.core.Loggy;
import net.alleza.core.serviceimpl.background.AbstractUserJob;

import org.springframework.beans.factory.annotation.Autowired;

public class FilesystemSyncJob extends AbstractUserJob {

	@Autowired
	private ServiceFile serviceFile;
	
	private long folderID;
	/**
	 * Filled in by both service calls; read by msgStatus and msgFinish.
	 */
	private FolderSyncStatus folderSyncStatus = new FolderSyncStatus();

	public FilesystemSyncJob(long userId,long folderId, String username, String folderName) {
		// The job name is built from the user and folder names, and toString returns it for the
		// log lines below.
		super(userId,"User: " + username + ", Folder: " + folderName);
		this.folderID = folderId;
	}

	@Override
	public void executeInternal() {
		try {
			serviceFile.folderSyncDeleteObsolete(this.folderID,folderSyncStatus,cancelator);
		} catch (CancellationException e) {
			// Cancellation is rethrown rather than logged, so a cancel stops the job before the
			// add step.
			throw e;
		} catch (Exception e) {
			if( Loggy.SYSTEM_FILE.isDebugEnabled() ) {
				Loggy.SYSTEM_FILE.warn("Error deleting obsolete files for " + this.toString() + ". "+  e.getMessage(),e );
			}else {
				Loggy.SYSTEM_FILE.warn("Error deleting obsolete files for " + this.toString() + ". "+  e.getMessage() );
			}
		}
		
		try {
			serviceFile.folderSyncAddNew(this.folderID,folderSyncStatus,cancelator);
		} catch (CancellationException e) {
			throw e;
		} catch (NotFoundException e) {
			// A missing folder gets its own hint in the log. The stack trace is logged only when
			// debug is enabled.
			if( Loggy.SYSTEM_FILE.isDebugEnabled() ) {
				Loggy.SYSTEM_FILE.warn("Error adding new files for " + this.toString() + ". Maybe the root folder itself has been removed. "+  e.getMessage(),e );
			}else {
				Loggy.SYSTEM_FILE.warn("Error adding new files for " + this.toString() + ". Maybe the root folder itself has been removed. "+  e.getMessage() );
			}
		} catch (Exception e) {
			if( Loggy.SYSTEM_FILE.isDebugEnabled() ) {
				Loggy.SYSTEM_FILE.warn("Error adding new files for " + this.toString() + ". "+  e.getMessage(),e );
			}else {
				Loggy.SYSTEM_FILE.warn("Error adding new files for " + this.toString() + ". "+  e.getMessage() );
			}
		}
	}

	@Override
	public String msgStatus() {
		return this.folderSyncStatus.toString();
	}

	@Override
	public String msgStart() {
		return "";
	}
	
	@Override
	public String msgFinish() {
		return "New folders: " + this.folderSyncStatus.getNewFolders() + ", new files: " + this.folderSyncStatus.getNewFiles();
	}
	
	@Override
	public boolean isStoppable() {
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Adds the folder id to the base hash, so jobs for different folders usually hash
		// differently.
		result = prime * result + (int) (folderID ^ (folderID >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		FilesystemSyncJob other = (FilesystemSyncJob) obj;
		if (folderID != other.folderID)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return getName();
	}
}
