/*
 * Models one share, pairing a user with a Right inside at most one share set. Assigning the set
 * through setShareSet keeps both sides of the link in step, using ShareSetInt's package-private
 * add and remove methods.
 */
package net.alleza.core.file.model;

import net.alleza.api.common.Right;
import net.alleza.core.common.Identifyable;
import net.alleza.core.user.model.UserInt;

public class ShareInt extends Identifyable {
    private static final long serialVersionUID = 3148323148194845307L;

    private ShareSetInt shareSet;
    private Right right;
    private UserInt user;

    public ShareSetInt getShareSet() {
        return shareSet;
    }

    /**
     * Detaching from the old set before attaching to the new one leaves a moved share in only the
     * new set. Passing null just detaches it, and passing the current set removes and then re-adds
     * it.
     */
    public void setShareSet(ShareSetInt shareSet) {

        // Aus aktuellem Set entfernen
        if(this.shareSet != null)
            this.shareSet.removeShare(this);

        // Neues setzen
        this.shareSet = shareSet;

        // Zum neuen Set hinzufügen
        if(shareSet != null)
            shareSet.addShare(this);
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
        return "FolderUser [id=" + getId() + ", right=" + right + ", user=" + user + ", shareSet=" + shareSet + "]";
    }

}
