package net.alleza.api.file.own;

public class LinkCreate extends LinkUpdate {

    private long folderId;

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}
