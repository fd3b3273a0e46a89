package net.alleza.core.simple.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import net.alleza.api.common.Right;
import net.alleza.api.user.Authority;
import net.alleza.core.common.Ownable;
import net.alleza.core.user.model.UserInt;

/**
 * Abstract Base Class of Label. More than one child is possible, to support
 * a type specific connection table.
 */
@Entity(name = "Label")
@Table(name = "label")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.STRING)
public abstract class LabelInt<TYPE_ITEM> extends Ownable implements Comparable<LabelInt<TYPE_ITEM>> {
    
    private static final long serialVersionUID = 244764806622321176L;

    @Column(name = "name", nullable = false)
    private String name;
    
    /**
     * Inverse side of LabelUserInt.label. The database relation is owned by the share record, so
     * editing this set alone persists nothing.
     */
    @OneToMany(mappedBy = "label", targetEntity = LabelUserInt.class, fetch = FetchType.LAZY)
    private Set<LabelUserInt> users = new HashSet<LabelUserInt>();
    
    /* Getters and Setters */
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /* Users */
    
    /**
     * Appends the user.
     * 
     * @param user User to append. <b>Never null!</b>
     */
    void addUser(LabelUserInt user) {
        // Package-private so that only same-package code, such as LabelUserInt.setLabel, changes
        // the set. It does not set the share's back reference.
        users.add(user);
    }
    
    /**
     * Remove the user, without bi-directional synchronisation.
     * 
     * @param user User to remove. Not null!
     */
    void removeUser(LabelUserInt user) {
        users.remove(user);
    }

    public Set<LabelUserInt> getUsers() {
        // Returns the live set, so changes made by callers alter this label's in-memory shares.
        return users;
    }

    void setUsers(Set<LabelUserInt> users) {
        this.users = users;
    }
    
    @Override
    public int compareTo(LabelInt<TYPE_ITEM> other) {
        // Sorts by name with String.compareTo, which is case-sensitive, so "Zeta" sorts before
        // "alpha". A null name on either side throws NullPointerException.
        return name.compareTo(other.getName());
    }
    
    @Override
    public String toString() {
        return "Label [id=" + getId() + ", user=" + user + ", name=" + name + "]";
    }
    
    /**
     * Any share grants read access, whatever its right. The owner passes without a share entry.
     */
    public boolean isUserAllowedToRead(UserInt user) {
        // Owner
        if(this.user.getId() == user.getId()) return true;
        // User permission
        for(LabelUserInt lu : users) {
            if(lu.getUser().getId() == user.getId()) return true;
        }
        // Deny
        return false;
    }
    
    /**
     * ROLE_WRITE is checked before ownership, so even the owner is refused without it. Beyond the
     * owner, only shares whose right is WRITE count.
     */
    public boolean isUserAllowedToWrite(UserInt user) {
        // User depending
        if(!user.hasAuthority(Authority.ROLE_WRITE)) {
            return false;
        }
        // Owner
        if(this.user.getId() == user.getId()) return true;
        // User permission
        for(LabelUserInt lu : users) {
            if(Right.WRITE.equals(lu.getRight()) && lu.getUser().getId() == user.getId())  {
                return true;
            }
        }
        // Deny
        return false;
    }
    
    /**
     * Editing is owner-only, still gated by ROLE_WRITE. Shares never grant it, not even WRITE
     * shares.
     */
    public boolean isUserAllowedToEdit(UserInt user) {
        // User depending
        if(!user.hasAuthority(Authority.ROLE_WRITE)) {
            return false;
        }
        // Owner
        if(this.user.getId() == user.getId()) return true;
        // Deny
        return false;
    }
    
}
