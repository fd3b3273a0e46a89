/*
 * Label entity for notes. It shares the label table, and its rows are marked with the "note"
 * discriminator value.
 */
package net.alleza.core.simple.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Implementation of Label for Notes
 */
@Entity(name = "LabelNote")
@DiscriminatorValue("note")
public class LabelNoteInt extends LabelInt<NoteInt> {
    
    private static final long serialVersionUID = 7408777552422152296L;

}
