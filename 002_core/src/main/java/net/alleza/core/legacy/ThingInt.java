/*
 * Root of all sensor and control entities, kept in the single table "thing" where the "type"
 * column selects the subclass, e.g. "sensornumber" loads SensorNumberInt. Each subclass fixes
 * three things: the LmValue class, the IotDataInt reading class, and whether it is a control. The
 * base holds name, a unique uid, unit, a persistence flag, lazily loaded granted users, optional
 * pull action and cron and a large do-action blob. Read and write checks combine the inherited
 * owner with the granted users.
 */
package net.alleza.core.legacy;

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
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import net.alleza.api.user.Authority;
import net.alleza.core.common.Ownable;
import net.alleza.core.user.model.UserInt;

@Entity(name = "Thing")
@Table(name = "thing")
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.STRING)
public abstract class ThingInt extends Ownable {

	private static final long serialVersionUID = 3694099975559291131L;

	@Column(name = "name", nullable = false, length = 255)
	private String name;
	
	/**
	 * Unique across all things of every subtype, since they share one table.
	 */
	@Column(name = "uid", nullable = false, length = 255, unique = true)
	private String uid;
	
	@Column(name = "unit", nullable = false)
	private String unit;
	
	@Column(name = "persistent", nullable = false)
	private boolean persistent;
	
	/**
	 * Grants are kept in join table thing_users; the set loads lazily, so touching it needs an
	 * open session.
	 */
	@ManyToMany(fetch = FetchType.LAZY, targetEntity = UserInt.class)
	@JoinTable(name = "thing_users", 
			joinColumns = { @JoinColumn(name = "fk_thing_id", nullable = false) }, 
			inverseJoinColumns = { @JoinColumn(name = "fk_user_id", nullable = false) })
	private Set<UserInt> users = new HashSet<>();
	
	@Column(name = "pullaction", nullable = true)
	private byte[] pullAction;

	@Column(name = "pullcron", nullable = true)
	private String pullCron;

	@Column(name = "doaction", nullable = true)
	@Lob
	private byte[] doAction;

	/**
	 * Each subclass returns fixed classes, which decides which reading table its data lives in.
	 */
	public abstract Class<? extends IotDataInt>  getDataTypeInt();
	public abstract Class<? extends LmValue>  getDataType();
	public abstract boolean isControl();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public boolean isPersistent() {
		return persistent;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public Set<UserInt> getUsers() {
		return users;
	}

	/**
	 * Replaces the whole set reference, so later addUser and removeUser calls act on the set
	 * passed in here.
	 */
	public void setUsers(Set<UserInt> users) {
		this.users = users;
	}
	
	public void addUser(UserInt user) {
		this.users.add(user);
	}

	public void removeUser(UserInt user) {
		this.users.remove(user);
	}
	
	public byte[] getPullAction() {
		return pullAction;
	}

	public void setPullAction(byte[] pullAction) {
		this.pullAction = pullAction;
	}

	public String getPullCron() {
		return pullCron;
	}

	public void setPullCron(String pullCron) {
		this.pullCron = pullCron;
	}

	public byte[] getDoAction() {
		return doAction;
	}
	
	public void setDoAction(byte[] doAction) {
		this.doAction = doAction;
	}

	/**
	 * The owner must be set; granted users never get write access, and an owner without ROLE_WRITE
	 * is refused too.
	 */
	public boolean isUserAllowedToWrite(UserInt user) {
		if (this.user.getId() == user.getId() && user.hasAuthority(Authority.ROLE_WRITE)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks the owner first, then scans the granted users by id, which loads the lazy set.
	 */
	public boolean isUserAllowedToRead(UserInt user) {
		if (this.user.getId() == user.getId()) {
			return true;
		}
		for (UserInt u : this.users) {
			if (u.getId() == user.getId()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Prints the id and the owner but not the users, so logging does not initialize that lazy
		// collection.
		return "ThingInt [id=" + getId() +", name=" + name + ", unit=" + unit + ", user=" + user + "]";
	}
	
}
