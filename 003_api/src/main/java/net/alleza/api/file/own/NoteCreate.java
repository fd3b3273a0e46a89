package net.alleza.api.file.own;

public class NoteCreate extends NoteUpdate {

    private long folderId;

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}
