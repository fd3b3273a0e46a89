/*
 * Job that synchronizes one folder through the base folder service. It passes in a status object
 * that collects progress and the job's cancelator. After sync returns, the status is marked done,
 * and getResult reports the status object's own result text.
 */
package net.alleza.core.file.job;

import net.alleza.core.api.file.FolderSyncStatus;
import net.alleza.core.api.file.base.ServiceFileBaseFolder;
import net.alleza.core.job.LimboRunnableAbstract;

import org.springframework.beans.factory.annotation.Autowired;

public class JobFolderSync extends LimboRunnableAbstract {

	@Autowired
	private ServiceFileBaseFolder serviceFileBaseFolder;
	
	private long folderId;
	/**
	 * Status owned by this job. sync fills it in, realRun marks it finished, and getResult reads
	 * it.
	 */
	private FolderSyncStatus folderSyncStatus = new FolderSyncStatus();
	
	public JobFolderSync(long userIdStarter, long userIdRunner, long folderId, String folderName) {
		super(userIdStarter, userIdRunner, true);
		this.folderId = folderId;
		this.detail = "Id: " + folderId + ", Name: " + folderName;
	}

	@Override
	public void realRun() {
		serviceFileBaseFolder.sync(folderId, folderSyncStatus, cancelator);
		// Reached only when sync returns normally. An exception leaves the last folder and action
		// set by sync in place.
		folderSyncStatus.setCurrentFolder("none");
		folderSyncStatus.setCurrentAction("all done");
	}

	@Override
	public String getResult() {
		return folderSyncStatus.getResult(); 
	}
	
}
