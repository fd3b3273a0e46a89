package net.alleza.core.simple.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity(name = "Note")
@Table(name = "note")
public class NoteInt extends LabeledInt<LabelNoteInt> {

    private static final long serialVersionUID = -1484066216914580497L;

    @Lob
    @Column(name = "content")
    private String content;

    public String getContent() {
        return content;
    }
}
