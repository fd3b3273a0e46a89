/*
 * An abstract owned model for IoT things, covering both sensors and controls. Each subclass states
 * through isControl which kind it is, and pairs an API value class (getDataType) with the internal
 * reading class (getDataTypeInt). The class keeps naming and unit data, a set of shared users for
 * read access, pull settings (pullAction and pullCron) and a doAction byte array. The handlers
 * turn these objects into API things, and the jobs refer to them by id.
 */
package net.alleza.core.iot.model;

import java.util.HashSet;
import java.util.Set;

import net.alleza.api.iot.data.LmValue;
import net.alleza.api.user.Authority;
import net.alleza.core.common.Ownable;
import net.alleza.core.user.model.UserInt;

public abstract class ThingInt extends Ownable {

	private static final long serialVersionUID = 3694099975559291131L;

	private String name;
	private String uid;
	private String unit;
	private boolean persistent;

	/**
	 * This starts empty, and setUsers replaces it. Passing null there would make addUser,
	 * removeUser and isUserAllowedToRead throw.
	 */
	private Set<UserInt> users = new HashSet<>();

	private byte[] pullAction;
	private String pullCron;

	private byte[] doAction;

	public abstract Class<? extends IotDataInt> getDataTypeInt();

	public abstract Class<? extends LmValue> getDataType();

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

	public void setUsers(Set<UserInt> users) {
		this.users = users;
	}

	public void addUser(UserInt user) {
		users.add(user);
	}

	public void removeUser(UserInt user) {
		users.remove(user);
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
	 * Only the owner, matched by id, can write, and only while holding ROLE_WRITE. Membership in
	 * users gives no write access, and a null argument throws.
	 */
	public boolean isUserAllowedToWrite(UserInt user) {
		if (this.user.getId() == user.getId() && user.hasAuthority(Authority.ROLE_WRITE))
			return true;
		return false;
	}

	/**
	 * The owner or any member of users with the same id may read. For example, owner 3 sharing
	 * with {5, 8} admits 3, 5 and 8.
	 */
	public boolean isUserAllowedToRead(UserInt user) {
		if (this.user.getId() == user.getId())
			return true;
		for (UserInt u : users)
			if (u.getId() == user.getId())
				return true;
		return false;
	}

	@Override
	public String toString() {
		// Only the id, name, unit and owner are printed; uid, users and the action bytes are left
		// out.
		return "ThingInt [id=" + getId() + ", name=" + name + ", unit=" + unit + ", user=" + user + "]";
	}

}
