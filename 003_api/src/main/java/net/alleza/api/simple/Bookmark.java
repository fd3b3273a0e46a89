package net.alleza.api.simple;

public class Bookmark extends Labeled {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
