package net.alleza.core.simple.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import net.alleza.core.common.Ownable;

/**
 * Base of the items that are filed under a label (bookmarks, notes, todos).
 */
@MappedSuperclass
public abstract class LabeledInt<TYPE_LABEL extends LabelInt<?>> extends Ownable {

    private static final long serialVersionUID = -3201538017439960216L;

    @Column(name = "name", nullable = false)
    private String name;

    @ManyToOne(fetch = FetchType.LAZY, targetEntity = LabelInt.class)
    @JoinColumn(name = "fk_label_id", nullable = false)
    private TYPE_LABEL label;

    @Column(name = "date_update")
    private Date dateUpdate;

    public String getName() {
        return name;
    }

    public TYPE_LABEL getLabel() {
        return label;
    }

    public Date getDateUpdate() {
        return dateUpdate;
    }
}
