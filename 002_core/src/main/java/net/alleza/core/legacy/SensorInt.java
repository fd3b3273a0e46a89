/*
 * Plain owned sensor model without persistence annotations that holds name, uid, unit, persistence
 * flag, an action blob, a cron string and a set of users. Its access checks use the inherited
 * owner field: only the owner may write, and only while holding ROLE_WRITE, while the owner or any
 * listed user may read. Subclasses supply the reading and value classes.
 */
package net.alleza.core.legacy;

import java.util.HashSet;
import java.util.Set;

import net.alleza.api.user.Authority;
import net.alleza.core.common.Ownable;
import net.alleza.core.user.model.UserInt;

public abstract class SensorInt extends Ownable {

	private static final long serialVersionUID = 771384631092522656L;

	private String name;
	private String uid;
	private String unit;
	private boolean persistent;
	private byte[] action;
	private String cron;
	/**
	 * Users granted read access besides the owner; the set starts empty and is changed only
	 * through addUser and removeUser.
	 */
	private Set<UserInt> users = new HashSet<>();

	public abstract Class<? extends IotDataInt>  getDataTypeInt();
	public abstract Class<? extends LmValue>  getDataType();

	public Set<UserInt> getUsers() {
		return users;
	}

	public void addUser(UserInt user) {
		this.users.add(user);
	}

	public void removeUser(UserInt user) {
		this.users.remove(user);
	}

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

	public byte[] getAction() {
		return action;
	}

	public void setAction(byte[] action) {
		this.action = action;
	}

	public String getCron() {
		return cron;
	}

	public void setCron(String cron) {
		this.cron = cron;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public boolean isPersistent() {
		return persistent;
	}

	/**
	 * The owner must be set; listed users never get write access, and an owner lacking ROLE_WRITE
	 * is refused as well.
	 */
	public boolean isUserAllowedToWrite(UserInt user) {
		if (this.user.getId() == user.getId() && user.hasAuthority(Authority.ROLE_WRITE)) {
			return true;
		}
		return false;
	}

	/**
	 * Owner first, then a linear scan of the granted users by id; an empty set leaves only the
	 * owner able to read.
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
		return "SensorInt [name=" + name + ", uid=" + uid + ", unit=" + unit + ", persistent="
				+ persistent + ", cron=" + cron + ", users=" + users + "]";
	}

}
