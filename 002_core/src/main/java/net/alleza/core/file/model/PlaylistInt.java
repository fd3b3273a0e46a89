/*
 * Persists a user's named, ordered list of files; the constraint keeps each name unique per owner.
 * Items live in a join table whose idx column keeps their order, and the same file may appear more
 * than once. Only the owner may read or change it.
 */
package net.alleza.core.file.model;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OrderColumn;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import net.alleza.core.common.Ownable;
import net.alleza.core.user.model.UserInt;

@Entity(name = "Playlist")
@Table(name = "playlist", uniqueConstraints = @UniqueConstraint(name = "unique_user_name", columnNames = {"fk_user_id", "name"}))
public class PlaylistInt extends Ownable {

    private static final long serialVersionUID = 4762549438523721431L;

    @Column(name = "name", nullable = false)
    private String name;

    // The idx column stores each item's list position, so order and repeated files survive a
    // reload.
    @ManyToMany(fetch = FetchType.LAZY, targetEntity = FileInt.class)
    @OrderColumn(name = "idx")
    @JoinTable(name = "playlist_items", joinColumns = @JoinColumn(name = "fk_playlist_id"), inverseJoinColumns = @JoinColumn(name = "fk_file_id"))
    private List<FileInt> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addItem(FileInt item) {
        items.add(item);
    }

    // List.remove drops only the first occurrence, so the loop repeats until it returns false,
    // removing every copy.
    public void removeItem(FileInt item) {
        while (items.remove(item)) {
        }
    }

    // Builds a new list without null entries; changing the returned list does not change the
    // playlist.
    public List<FileInt> getItems() {
        List<FileInt> result = new ArrayList<>();
        for (FileInt item : items) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public void setItems(List<FileInt> items) {
        this.items = items;
    }

    public void removeItems() {
        items.clear();
    }

    // Owner only; unlike folders, there is no path through administrators, shares or tokens.
    public boolean isUserAllowedToWrite(UserInt user) {
        if (this.user.getId() == user.getId()) {
            return true;
        }
        return false;
    }

    public boolean isUserAllowedToRead(UserInt user) {
        if (this.user.getId() == user.getId()) {
            return true;
        }
        return false;
    }
}
