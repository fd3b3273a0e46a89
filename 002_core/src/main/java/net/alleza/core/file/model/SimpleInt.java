/*
 * A plain file kind, stored in the file table with the type value "simple". Its search text is
 * just its name.
 */
package net.alleza.core.file.model;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import net.alleza.api.file.FileType;

@Entity(name = "Simple")
@DiscriminatorValue("simple")
public class SimpleInt extends FileInt {

    private static final long serialVersionUID = 5578098745170493013L;

    @Override
    public FileType type() {
        return FileType.SIMPLE;
    }

    @Override
    public String toString() {
        return "Simple [id=" + getId() + ", folder=" + folder + ", name=" + name + ", size=" + size + "]";
    }

    @Override
    public void refreshSearcher() {
        // Any name change shows up in the search text only after this is called again.
        this.searcher = name;
    }
}
