/*
 * Stores one string reading per row in table iotdatastring, indexed by thing and timestamp, and
 * compares values while allowing null on either side.
 */
package net.alleza.core.legacy;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

@Entity(name = "IotDataStringInt")
@Table(name = "iotdatastring", indexes = {@Index(name = "idx_iotdatastring_thing_ts", columnList = "fk_thing_id,ts")})
public class IotDataStringInt extends IotDataInt {

	private static final long serialVersionUID = -4900851343287824906L;

	@Column(name = "val", nullable = false)
	private String val;

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	@Override
	public boolean hasSameValue(IotDataInt as) {
		if (as == null) {
			return false;
		}
		
		// XOR is true when exactly one side is null, e.g. "on" against null, which is a mismatch;
		// two nulls pass on as equal.
		if ((this.val == null) ^ (((IotDataStringInt) as).getVal() == null)) {
			return false;
		}
		
		// Both sides are non-null here whenever this.val is, so equals decides; the cast fails for
		// other reading subclasses.
		if (this.val != null && !(this.val.equals(((IotDataStringInt) as).getVal()))) {
			return false;
		}
		
		return true;
	}
	
}
