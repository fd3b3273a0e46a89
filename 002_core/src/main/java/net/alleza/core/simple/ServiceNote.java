/*
 * Label service fixed to Note results, ordered by OrderNote.
 */
package net.alleza.core.simple;

public interface ServiceNote extends ServiceLabel<Note, OrderNote> {
}
