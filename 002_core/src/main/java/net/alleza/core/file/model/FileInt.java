/*
 * Persists a stored file that must belong to a folder, mapped into one table whose "type" column
 * picks the subclass, so subclasses such as SimpleInt share these columns. It keeps the set of
 * image format variants that point back to it, and answers most access questions by asking its
 * folder. Subclasses change its behaviour by overriding type(), refreshSearcher() and
 * protectNetwork(), which return plain defaults here. Write checks call protectNetwork(), so a
 * subclass can also require the network role.
 */
package net.alleza.core.file.model;

import com.vladmihalcea.hibernate.type.json.JsonType;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import net.alleza.api.file.FileType;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.user.Authority;
import net.alleza.api.user.ResourceType;
import net.alleza.core.common.Identifyable;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.model.TokenInt;
import net.alleza.core.user.model.UserInt;

import org.hibernate.annotations.TypeDef;

@Entity(name = "File")
@Table(name = "file")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.STRING)
@TypeDef(name = "json", typeClass = JsonType.class) // extras of the own files (own.model)
public class FileInt extends Identifyable {

    private static final long serialVersionUID = 2191333974127219089L;

    @Column(name = "ts_mod", nullable = true)
    protected Long tsMod;

    @Column(name = "date_create", nullable = false)
    protected Date tsAdd;

    @Column(name = "captured", nullable = true)
    protected Date tsMade;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fk_folder_id", nullable = false)
    protected FolderInt folder;

    @Column(name = "name", nullable = false, unique = false, length = 255)
    protected String name;

    /**
     * Text used for searching, at most 2550 characters. The base refreshSearcher() leaves it
     * untouched; subclasses rebuild it from their own fields (SimpleInt copies the name).
     */
    @Column(name = "searcher", nullable = false, unique = false, length = 2550)
    protected String searcher;

    @Column(name = "size", nullable = false)
    protected long size;

    @Column(name = "invalid", nullable = false)
    protected boolean invalid;

    @Column(name = "aspect", nullable = true)
    protected Double aspect;

    /**
     * Boxed so that a NULL column loads as null; isCover() turns that into false, and new
     * instances start as false.
     */
    @Column(name = "cover", nullable = true)
    protected Boolean cover = false;

    /**
     * This set is the inverse side, because the foreign key is written from ImageFormatInt's
     * "file" field. Adding to or removing from this set alone does not change the stored link.
     */
    @OneToMany(mappedBy = "file", targetEntity = ImageFormatInt.class, fetch = FetchType.LAZY)
    protected Set<ImageFormatInt> imageFormats = new HashSet<>();

    public void setCover(boolean cover) {
        this.cover = cover;

    }

    public boolean isCover() {
        return cover == null ? false : cover;

    }

    public Set<ImageFormatInt> getImageFormats() {
        return imageFormats;
    }

    /**
     * A null layout means the original format. Otherwise the first format whose layout equals the
     * argument is returned, or null if none matches. HashSet order is unspecified, so if two
     * formats shared a layout, either one could come back.
     */
    public ImageFormatInt getImageFormat(ImageLayout layout) {
        if (layout == null) {
            return getImageFormatOriginal();
        }
        for (ImageFormatInt format : imageFormats) {
            if (format.getLayout().equals(layout)) {
                return format;
            }
        }
        return null;
    }

    /**
     * Returns the first format flagged as original, or null if the set has none (for example, a
     * file with no image formats).
     */
    @Transient
    public ImageFormatInt getImageFormatOriginal() {
        for (ImageFormatInt format : imageFormats) {
            if (format.isOriginal()) {
                return format;
            }
        }
        return null;
    }

    void setImageFormats(Set<ImageFormatInt> imageFormats) {
        this.imageFormats = imageFormats;
    }

    void addImageFormat(ImageFormatInt imageFormat) {
        imageFormats.add(imageFormat);
    }

    void removeImageFormat(ImageFormatInt imageFormat) {
        imageFormats.remove(imageFormat);
    }

    public Double getAspect() {
        return aspect;
    }

    public void setAspect(Double aspect) {
        this.aspect = aspect;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public String getSearcher() {
        return searcher;
    }

    public void setSearcher(String searcher) {
        this.searcher = searcher;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public FolderInt getFolder() {
        return folder;
    }

    public void setFolder(FolderInt folder) {
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getTsMod() {
        return tsMod;
    }

    public void setTsMod(Long tsMod) {
        this.tsMod = tsMod;
    }

    public Date getTsAdd() {
        return tsAdd;
    }

    public void setTsAdd(Date tsAdd) {
        this.tsAdd = tsAdd;
    }

    public Date getTsMade() {
        return tsMade;
    }

    public void setTsMade(Date tsMade) {
        this.tsMade = tsMade;
    }

    /**
     * The kind reported to callers, separate from the stored discriminator string; SimpleInt
     * overrides it to return SIMPLE.
     */
    public FileType type() {
        return FileType.FILE;
    }

    /**
     * Empty by default, so searcher keeps whatever value was last set.
     */
    public void refreshSearcher() {

    }

    /**
     * Hook read by isUserAllowedToWrite. It returns false here, so plain files need no network
     * role.
     */
    public boolean protectNetwork() {
        return false;
    }

    /**
     * Uses the same check as isUserAllowedToRead. Read access to the folder is enough; failing
     * that, the user's token must be a FILE token whose resource id is this file's id. Example: a
     * token (FILE, 42) opens file 42 even in a folder not shared with the user, but not file 43.
     */
    public boolean isUserAllowedToUse(UserInt user) {

        // Allowed through the folder?
        if (!getFolder().isUserAllowedToRead(user)) {

            // Allowed by token?
            TokenInt token = user.getToken();
            if (token == null || !ResourceType.FILE.equals(token.getResourceType()) || getId() != token.getResourceId()) {
                return false;
            }
        }
        return true;
    }

    public boolean isUserAllowedToRead(UserInt user) {

        // Allowed through the folder?
        if (!getFolder().isUserAllowedToRead(user)) {

            // Allowed by token?
            TokenInt token = user.getToken();
            if (token == null || !ResourceType.FILE.equals(token.getResourceType()) || getId() != token.getResourceId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delete needs only write access to the folder. Unlike isUserAllowedToWrite, it ignores
     * protectNetwork(), and no file token grants it.
     */
    public boolean isUserAllowedToDelete(UserInt user) {

        if (!getFolder().isUserAllowedToWrite(user)) {
            return false;
        }
        return true;
    }

    public boolean isUserAllowedToWrite(UserInt user) {

        if (!getFolder().isUserAllowedToWrite(user)) {
            return false;
        }

        // Reached only after folder write access passes. The role is checked through LimboSecurity
        // rather than on the passed user.
        if (protectNetwork() && !LimboSecurity.hasRole(Authority.ROLE_NETWORK)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Prints the folder through its own toString, so the folder's fields are read as well.
        return "File [id=" + getId() + ", folder=" + folder + ", name=" + name + ", tsAdd=" + tsAdd + ", tsMod=" + tsMod + ", tsMade=" + tsMade +
                       ", size=" + size + ", invalid=" + invalid + "]";
    }
}
