/*
 * Maps a control thing holding numbers: rows in the thing table with type "controlnumber" pair
 * LmNumber values with IotDataNumberInt readings for the same thing.
 */
package net.alleza.core.legacy;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity(name = "ControlNumber")
@DiscriminatorValue(value = "controlnumber")
public class ControlNumberInt extends ThingInt {

	private static final long serialVersionUID = 5759584859181959837L;

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmNumber.class;
	}

	@Override
	public boolean isControl() {
		return true;
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataNumberInt.class;
	}

}
