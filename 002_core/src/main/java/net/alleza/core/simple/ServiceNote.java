/*
 * Label service fixed to Note results, ordered by OrderNote.
 */
package net.alleza.core.simple;

import net.alleza.api.simple.Note;

public interface ServiceNote extends ServiceLabel<Note, OrderNote> {
}
