/*
 * The base class for stored readings. Each reading points to its thing and carries a timestamp ts
 * and an amount, and each subclass decides through hasSameValue whether two readings hold equal
 * values.
 */
package net.alleza.core.iot.model;

import java.util.Date;

import net.alleza.core.common.Identifyable;

public abstract class IotDataInt extends Identifyable {

	private static final long serialVersionUID = 5853603647554398074L;

	protected ThingInt thing;
	protected Date ts;
	/**
	 * A new reading starts with an amount of 1 until setAmount changes it.
	 */
	private long amount = 1;

	public ThingInt getThing() {
		return thing;
	}

	public void setThing(ThingInt thing) {
		this.thing = thing;
	}

	public Date getTs() {
		return ts;
	}

	public void setTs(Date ts) {
		this.ts = ts;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public abstract boolean hasSameValue(IotDataInt as);

}
