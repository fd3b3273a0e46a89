package net.alleza.api.file.own;

public class TaskCreate extends TaskUpdate {

    private long folderId;

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}
