package net.alleza.api.simple;

public class Note extends Labeled {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
