/*
 * Binds ServiceLabel to Note items, NoteCrup input and OrderNote ordering, adding no members.
 */
package net.alleza.core.api.simple;

import net.alleza.api.simple.Note;
import net.alleza.api.simple.NoteCrup;
import net.alleza.api.simple.OrderNote;

public interface ServiceNote extends ServiceLabel<Note, NoteCrup, OrderNote> {

}
