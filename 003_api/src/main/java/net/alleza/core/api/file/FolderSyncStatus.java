/*
 * Collects progress for one folder synchronization run: counters for files and folders processed,
 * added, updated and deleted, plus the folder and action currently being handled. The folder
 * service's sync method takes an instance to report into as it walks a folder, and getResult turns
 * the state into a one-line summary. The counters only ever grow, start at zero and have no
 * synchronization of their own.
 */
package net.alleza.core.api.file;

public class FolderSyncStatus {

    private String currentFolder;
    private String currentAction;
    private long filesProcessed = 0;
    private long filesAdded = 0;
    private long filesUpdated = 0;
    private long filesDeleted = 0;
    private long foldersProcessed = 0;
    private long foldersAdded = 0;
    private long foldersDeleted = 0;

    /**
     * Adds a whole batch at once; the amount is not checked, so a negative value lowers the total.
     */
    public void incFilesProcessed(long howMuch) {
        this.filesProcessed += howMuch;
    }

    public void incFilesProcessed() {
        this.filesProcessed++;
    }

    public void incFilesAdded() {
        this.filesAdded++;
    }

    public void incFilesDeleted() {
        this.filesDeleted++;
    }

    public void incFilesUpdated() {
        this.filesUpdated++;
    }

    public void incFoldersProcessed() {
        this.foldersProcessed++;
    }

    public void incFoldersAdded() {
        this.foldersAdded++;
    }

    public void incFoldersDeleted() {
        this.foldersDeleted++;
    }

    public void setCurrentAction(String currentAction) {
        this.currentAction = currentAction;
    }

    public void setCurrentFolder(String currentFolder) {
        this.currentFolder = currentFolder;
    }

    /**
     * Example: folders 3/1/0 and files 10/2/1/0 give "Folders: 3/1/0, Files: 10/2/1/0
     * (Processed/Added/Updated/Removed). Current: ..."; a folder or action never set prints as
     * "null".
     */
    public String getResult() {
        return "Folders: " + foldersProcessed + "/" + foldersAdded + "/" + foldersDeleted + ", Files: " + filesProcessed
                + "/" + filesAdded + "/" + filesUpdated + "/" + filesDeleted + " (Processed/Added/Updated/Removed). Current: "
                + currentFolder + " -> " + currentAction + ".";
    }

    @Override
    public String toString() {
        return "FolderSyncStatus [currentFolder=" + currentFolder + ", currentAction=" + currentAction
                + ", filesProcessed=" + filesProcessed + ", filesAdded=" + filesAdded + ", filesUpdated= "
                + filesUpdated + ", filesDeleted=" + filesDeleted + ", foldersProcessed=" + foldersProcessed
                + ", foldersAdded=" + foldersAdded + ", foldersDeleted=" + foldersDeleted + "]";
    }

}
