/*
 * Base of the entities that belong to one user and record when they were created.
 */
package net.alleza.core.common;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import net.alleza.core.user.model.UserInt;

@MappedSuperclass
public abstract class Ownable extends Identifyable {

	private static final long serialVersionUID = 6420364305874123650L;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_user_id", nullable = false)
	protected UserInt user;

	@Column(name = "date_create")
	protected Date dateCreate;

	public UserInt getUser() {
		return user;
	}

	public void setUser(UserInt user) {
		this.user = user;
	}

	public Date getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(Date dateCreate) {
		this.dateCreate = dateCreate;
	}
}
