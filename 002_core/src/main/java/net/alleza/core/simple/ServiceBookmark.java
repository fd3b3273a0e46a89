/*
 * Label service fixed to Bookmark results, ordered by OrderBookmark.
 */
package net.alleza.core.simple;

public interface ServiceBookmark extends ServiceLabel<Bookmark, OrderBookmark> {
}
