/*
 * Label entity for bookmarks. It shares the label table, and its rows are marked with the
 * "bookmark" discriminator value.
 */
package net.alleza.core.simple.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Implementation of Label for Bookmarks
 */
@Entity(name = "LabelBookmark")
@DiscriminatorValue("bookmark")
public class LabelBookmarkInt extends LabelInt<BookmarkInt> {
    
    private static final long serialVersionUID = -6443067334352054010L;
    
}
