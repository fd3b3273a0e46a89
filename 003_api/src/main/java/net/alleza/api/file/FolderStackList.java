package net.alleza.api.file;

import java.util.List;

/**
 * A folder's parents (stack) and its sub folders (list) in one reply.
 */
public class FolderStackList {

    private List<Folder> stack;
    private List<Folder> list;

    public List<Folder> getStack() {
        return stack;
    }

    public void setStack(List<Folder> stack) {
        this.stack = stack;
    }

    public List<Folder> getList() {
        return list;
    }

    public void setList(List<Folder> list) {
        this.list = list;
    }
}
