/*
 * Persists one node of a folder tree, linked upward by parent, with idpath holding the ancestor
 * ids, each followed by a dot. refresh() builds idpath from the parent's idpath and copies the
 * parent's owner and share set onto a child, so a parent must be refreshed before its children.
 * Access checks run in a fixed order: owner, administrators, share entries, then folder tokens
 * matched against idpath. FileInt hands its own checks to these methods.
 */
package net.alleza.core.file.model;

import java.util.LinkedList;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import net.alleza.api.common.Right;
import net.alleza.api.user.Authority;
import net.alleza.api.user.ResourceType;
import net.alleza.core.common.Ownable;
import net.alleza.core.user.model.ShareInt;
import net.alleza.core.user.model.ShareSetInt;
import net.alleza.core.user.model.TokenInt;
import net.alleza.core.user.model.UserInt;

@Entity(name = "Folder")
@Table(name = "folder")
public class FolderInt extends Ownable {

    private static final long serialVersionUID = 8714230959215158254L;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fk_parent_id", nullable = true)
    private FolderInt parent;

    @Column(name = "name", nullable = false, length = 255)
    private String name;

    /**
     * Example: root 3 with child 7 gives "3." and "3.7.". The trailing dot keeps "3." from
     * matching a path such as "37.5.".
     */
    @Column(name = "idpath", nullable = true, length = 1024)
    private String idpath;

    @Column(name = "fspath", nullable = true, length = 1024)
    private String fspath;

    @Column(name = "fssync", nullable = false)
    private boolean fssync;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fk_shareset_id", nullable = false)
    private ShareSetInt shareSet;

    public ShareSetInt getShareSet() {
        return shareSet;
    }

    public void setShareSet(ShareSetInt shareSet) {
        this.shareSet = shareSet;
    }

    public void setFssync(boolean fssync) {
        this.fssync = fssync;
    }

    public boolean isFssync() {
        return fssync;
    }

    public String getFspath() {
        return fspath;
    }

    public void setFspath(String fspath) {
        this.fspath = fspath;
    }

    public String getIdpath() {
        return idpath;
    }

    public void setIdpath(String idpath) {
        this.idpath = idpath;
    }

    public void setParent(FolderInt folder) {
        this.parent = folder;
    }

    public FolderInt getParent() {
        return parent;
    }

    /**
     * Follows parent links to the top; a folder with no parent returns itself.
     */
    public FolderInt getRoot() {

        FolderInt result = this;
        while (result.getParent() != null) {
            result = result.getParent();
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Needs this folder's id and the parent's idpath to be set already. For example, parent "3."
     * and id 7 give "3.7.". A child's owner and share set are overwritten by its parent's, while a
     * root keeps its own.
     */
    public void refresh() {

        if (parent == null) {
            idpath = getId() + ".";

        } else {

            idpath = parent.getIdpath() + getId() + ".";
            user = parent.getUser();
            shareSet = parent.getShareSet();
        }

    }

    /**
     * Orders the list root first and this folder last. Called on 9 in the chain 3→7→9, it returns
     * [3, 7, 9].
     */
    @Transient
    public LinkedList<FolderInt> getFolderStack() {

        LinkedList<FolderInt> folderStack = new LinkedList<>();
        folderStack.add(this);

        // Prepend all ancestors so the root comes first
        FolderInt current = this;
        while ((current = current.getParent()) != null) {
            folderStack.addFirst(current);
        }

        return folderStack;
    }

    /**
     * Only the owner or a holder of ROLE_ADMINISTRATION qualifies; shares and tokens grant no
     * admin right.
     */
    public boolean isUserAllowedToAdmin(UserInt user) {

        if (this.user.getId() == user.getId()) {
            return true;
        }

        if (user.hasAuthority(Authority.ROLE_ADMINISTRATION)) {
            return true;
        }

        return false;
    }

    /**
     * Grants on the first match: owner, administrator, a share entry with the WRITE right for this
     * user, then a FOLDER token with the WRITE right.
     */
    public boolean isUserAllowedToWrite(UserInt user) {

        if (this.user.getId() == user.getId()) {
            return true;
        }

        if (user.hasAuthority(Authority.ROLE_ADMINISTRATION)) {
            return true;
        }

        // Check Share
        for (ShareInt share : shareSet.getShares()) {
            if (Right.WRITE.equals(share.getRight()) && share.getUser().getId() == user.getId()) {
                return true;
            }
        }

        // Allowed by token?
        TokenInt token = user.getToken();
        // The prefix test matches only when the token's id is the first id in idpath. For example,
        // "3.7." matches token 3 but not token 7.
        if (token != null && ResourceType.FOLDER.equals(token.getResourceType()) && Right.WRITE.equals(token.getRight()) && idpath.startsWith(token.getResourceId() + ".")) {
            return true;
        }

        return false;
    }

    /**
     * Looser than write: any share entry for the user grants read whatever its right, and a FOLDER
     * token of any right is accepted.
     */
    public boolean isUserAllowedToRead(UserInt user) {

        if (this.user.getId() == user.getId()) {
            return true;
        }

        if (user.hasAuthority(Authority.ROLE_ADMINISTRATION)) {
            return true;
        }

        // Check Share
        for (ShareInt share : shareSet.getShares()) {
            if (share.getUser().getId() == user.getId()) {
                return true;
            }
        }

        // Allowed by token?
        TokenInt token = user.getToken();
        if (token != null && ResourceType.FOLDER.equals(token.getResourceType()) && idpath.startsWith(token.getResourceId() + ".")) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Folder [id=" + getId() + ", dateCreate=" + this.dateCreate + ", name=" + name + ", idpath=" + idpath + ", fspath=" + fspath + ", fssync=" +
                       fssync + "]";
    }
}
