/*
 * Binds the generic ServiceLabel operations to Bookmark items, BookmarkCrup input and
 * OrderBookmark ordering, adding no members.
 */
package net.alleza.core.api.simple;

import net.alleza.api.simple.Bookmark;
import net.alleza.api.simple.BookmarkCrup;
import net.alleza.api.simple.OrderBookmark;

public interface ServiceBookmark extends ServiceLabel<Bookmark, BookmarkCrup, OrderBookmark> {

}
