/*
 * Shared mapped fields of every reading: the owning thing, the timestamp and an amount, all
 * non-null columns; each subclass adds its own table, value column and value comparison.
 */
package net.alleza.core.legacy;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import net.alleza.core.common.Identifyable;

@MappedSuperclass
public abstract class IotDataInt extends Identifyable {

	private static final long serialVersionUID = 5853603647554398074L;
	
	/**
	 * Lazy, so reaching the thing's fields outside an open session may fail; the column must be
	 * filled before saving.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "fk_thing_id", nullable = false)
    protected ThingInt thing;
	
	@Column(name = "ts", nullable = false)
	protected Date ts;
	
	/**
	 * Each new reading starts with an amount of 1.
	 */
	@Column(name = "amount", nullable = false)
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

	/**
	 * Subclasses shown return false on null and cast the argument to their own type, so callers
	 * should compare readings of the same subclass only.
	 */
	public abstract boolean hasSameValue(IotDataInt as);
	
}
