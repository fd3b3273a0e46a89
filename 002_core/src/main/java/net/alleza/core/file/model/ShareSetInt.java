/*
 * Holds the shares belonging to one share set in a HashSet. Membership changes through
 * package-private methods, which ShareInt.setShareSet calls whenever a share is attached to or
 * detached from a set.
 */
package net.alleza.core.file.model;

import java.util.HashSet;
import java.util.Set;

import net.alleza.core.common.Identifyable;

public class ShareSetInt extends Identifyable {
    private static final long serialVersionUID = 5463264126828515736L;

    private Set<ShareInt> shares = new HashSet<ShareInt>();

    void addShare(ShareInt share) {
        shares.add(share);
    }

    void removeShare(ShareInt share) {
        shares.remove(share);
    }

    public Set<ShareInt> getShares() {
        return shares;
    }
    
    void setShares(Set<ShareInt> shares) {
        this.shares = shares;
    }


}
