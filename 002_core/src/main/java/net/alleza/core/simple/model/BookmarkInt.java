package net.alleza.core.simple.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity(name = "Bookmark")
@Table(name = "bookmark")
public class BookmarkInt extends LabeledInt<LabelBookmarkInt> {

    private static final long serialVersionUID = 6049541350498315113L;

    @Column(name = "url", nullable = false, length = 2048)
    private String url;

    public String getUrl() {
        return url;
    }
}
