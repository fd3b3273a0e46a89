/*
 * Label service fixed to Bookmark results, ordered by OrderBookmark.
 */
package net.alleza.core.simple;

import net.alleza.api.simple.Bookmark;

public interface ServiceBookmark extends ServiceLabel<Bookmark, OrderBookmark> {
}
