package net.alleza.api.rrd;

import java.util.ArrayList;
import java.util.List;

public class RrdGroup {

    private String name;
    private String path;
    private List<RrdFile> files = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<RrdFile> getFiles() {
        return files;
    }

    public void setFiles(List<RrdFile> files) {
        this.files = files;
    }

    public void addFile(RrdFile item) {
        files.add(item);
    }
}
