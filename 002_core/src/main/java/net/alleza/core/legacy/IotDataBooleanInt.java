/*
 * Stores one boolean reading for a thing in table iotdataboolean, indexed by thing and timestamp,
 * and compares readings by value.
 */
package net.alleza.core.legacy;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

@Entity(name = "IotDataBooleanInt")
@Table(name = "iotdataboolean", indexes = {@Index(name = "idx_iotdataboolean_thing_ts", columnList = "fk_thing_id,ts")})
public class IotDataBooleanInt extends IotDataInt {

	private static final long serialVersionUID = -8244923005480504975L;

	@Column(name = "val", nullable = false)
	private boolean val;
	
	public boolean isVal() {
		return val;
	}

	public void setVal(boolean val) {
		this.val = val;
	}

	@Override
	public boolean hasSameValue(IotDataInt as) {
		// A null argument counts as a different value.
		if (as == null) {
			return false;
		}
		// XOR is true only when the two flags differ, e.g. true ^ false; the cast throws
		// ClassCastException if the argument is another reading subclass.
		if (((this.val) ^ ((IotDataBooleanInt) as).isVal())) {
			return false;
		}
		return true;
	}
	
}
