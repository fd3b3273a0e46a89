/*
 * Serializable pair linking an entity id to a user id. It offers a no-argument constructor plus
 * setters, and a BigInteger constructor that narrows both values to long.
 */
package net.alleza.core.common;

import java.io.Serializable;
import java.math.BigInteger;

public class EntityUserMapping implements Serializable {

	private static final long serialVersionUID = -534990612713212791L;
	
	private long entityid;
	private long userid;
	
	public EntityUserMapping(){
	}

	public EntityUserMapping(long entityid, long userid) {
		super();
		this.entityid = entityid;
		this.userid = userid;
	}
	
	public EntityUserMapping(BigInteger entityid, BigInteger userid){
		// longValue keeps only the low 64 bits, so a value above Long.MAX_VALUE wraps around
		// instead of failing.
		this.entityid = entityid.longValue();
		this.userid = userid.longValue();
	}
	
	public long getEntityid() {
		return entityid;
	}

	/**
	 * Writes the same field as setEntityid.
	 */
	public void setENTITYID(long entityid) {
		this.entityid = entityid;
	}

	public void setEntityid(long entityid) {
		this.entityid = entityid;
	}

	public long getUserid() {
		return userid;
	}

	/**
	 * Writes the same field as setUserid.
	 */
	public void setUSERID(long userid) {
		this.userid = userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	@Override
	public String toString() {
		return "EntityUserMapping [entityid=" + entityid + ", userid=" + userid + "]";
	}
	
	
}
