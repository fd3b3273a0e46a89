/*
 * Stores one double reading per row in table iotdatanumber, indexed by thing and timestamp, with
 * an exact value comparison.
 */
package net.alleza.core.legacy;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

@Entity(name = "IotDataNumberInt")
@Table(name = "iotdatanumber", indexes = {@Index(name = "idx_iotdatanumber_thing_ts", columnList = "fk_thing_id,ts")})
public class IotDataNumberInt extends IotDataInt {

	private static final long serialVersionUID = -209757528243358260L;

	@Column(name = "val", nullable = false)
	private double val;

	public double getVal() {
		return val;
	}

	public void setVal(double val) {
		this.val = val;
	}

	@Override
	public boolean hasSameValue(IotDataInt as) {
		if (as == null) {
			return false;
		}
		// Plain double comparison: 0.0 and -0.0 count as equal, while NaN never equals anything,
		// so a NaN reading never matches even another NaN.
		if (this.val != ((IotDataNumberInt) as).getVal()) {
			return false;
		}
		return true;
	}
	
}
