/*
 * JPA entity for one share: it links a share set to a user with a Right, and both links are
 * required. setShareSet keeps the share set's in-memory collection in step with this owning side,
 * so both sides of the relation agree before anything is flushed.
 */
package net.alleza.core.user.model;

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

@Entity(name = "Share")
@Table(name = "share")
public class ShareInt extends Identifyable {

	private static final long serialVersionUID = 3148323148194845307L;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_shareset_id", nullable = false)
	private ShareSetInt shareSet;

	/**
	 * Stored by constant name in column "perm", so reordering the Right constants keeps saved rows
	 * valid but renaming one does not.
	 */
	@Column(name = "perm", nullable = false)
	@Enumerated(EnumType.STRING)
	private Right right;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_user_id", nullable = false)
	private UserInt user;

	public ShareSetInt getShareSet() {
		return shareSet;
	}

	// Keeps the share set's collection in sync with this side of the relation
	public void setShareSet(ShareSetInt shareSet) {
		// Leaving the old set first means a share moved between sets never appears in two
		// collections. Passing null simply detaches it.
		if (this.shareSet != null)
			this.shareSet.removeShare(this);
		this.shareSet = shareSet;
		if (shareSet != null)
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
