/*
 * JPA entity grouping shares. Its collection is the inverse side mapped by ShareInt.shareSet, so
 * each share's join column holds the database link. The package-private add and remove are driven
 * by ShareInt.setShareSet.
 */
package net.alleza.core.user.model;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import net.alleza.core.common.Identifyable;

@Entity(name = "ShareSet")
@Table(name = "shareset")
public class ShareSetInt extends Identifyable {

	private static final long serialVersionUID = 5463264126828515736L;

	/**
	 * Changing only this collection writes nothing to the database; the link is persisted from
	 * ShareInt.
	 */
	@OneToMany(mappedBy = "shareSet", targetEntity = ShareInt.class, fetch = FetchType.LAZY)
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
