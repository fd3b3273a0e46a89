/*
 * Share record that grants one user a Right on one label. It is stored in the "labeluser" table,
 * and both the label and user foreign keys are required. setLabel is the only place that keeps the
 * label's in-memory users set in step with this record's label field. setUser and setRight just
 * assign.
 */
package net.alleza.core.simple.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import net.alleza.api.common.Right;
import net.alleza.core.common.Identifyable;
import net.alleza.core.user.model.UserInt;

/**
 * Base mapping for User-Label relation. Currently only
 * data base level.
 */
@Entity(name = "LabelUser")
@Table(name = "labeluser")
public class LabelUserInt<TYPE_LABEL> extends Identifyable {
    
    private static final long serialVersionUID = 3148323148194845307L;

    @ManyToOne(fetch = FetchType.LAZY, targetEntity = LabelInt.class)
    @JoinColumn(name = "fk_label_id", nullable = false)
    private LabelInt<TYPE_LABEL> label;
    
    /**
     * Stored as the enum constant's name in the perm column, so renaming a Right constant breaks
     * existing rows.
     */
    @Column(name = "perm", nullable = false)
    @Enumerated(EnumType.STRING)
    private Right right;
    
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fk_user_id", nullable = false)
    private UserInt user;
    
    public LabelInt<TYPE_LABEL> getLabel() {
        return label;
    }

    /**
     * Detaches from the previous label's set before attaching to the new one, so an in-memory
     * record sits in at most one label's set. Passing null only detaches.
     */
    public void setLabel(LabelInt<TYPE_LABEL> label) {
        if(this.label != null) {
            this.label.removeUser(this);
        }
        this.label = label;
        if(label != null) {
            label.addUser(this);
        }
    }

    public Right getRight() {
        return right;
    }

    public void setRight(Right right) {
        this.right = right;
    }

    public UserInt getUser() {
        return user;
    }

    public void setUser(UserInt user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "LabelUser [id=" + getId() + ", right=" + right + ", user=" + user + ", label=" + label + "]";
    }
}
