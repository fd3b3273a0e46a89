package net.alleza.api.file;

/**
 * A file of any kind; Audio, Video, Image and the own kinds extend it. JSON type info: addon.FileMixin.
 */
public class File {

    private long id;
    private String name;
    private long size;
    private FileType type;
    private boolean cover;
    private long tsAdd;
    private Long tsMod;
    private Long tsMade;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public FileType getType() {
        return type;
    }

    public void setType(FileType type) {
        this.type = type;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public long getTsAdd() {
        return tsAdd;
    }

    public void setTsAdd(long tsAdd) {
        this.tsAdd = tsAdd;
    }

    public Long getTsMod() {
        return tsMod;
    }

    public void setTsMod(Long tsMod) {
        this.tsMod = tsMod;
    }

    public Long getTsMade() {
        return tsMade;
    }

    public void setTsMade(Long tsMade) {
        this.tsMade = tsMade;
    }
}
