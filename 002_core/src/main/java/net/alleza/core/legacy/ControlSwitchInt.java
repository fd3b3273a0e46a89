/*
 * Maps a control switch under type "controlswitch", pairing LmBoolean values with
 * IotDataBooleanInt readings on the shared thing table.
 */
package net.alleza.core.legacy;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity(name = "ControlSwitch")
@DiscriminatorValue(value = "controlswitch")
public class ControlSwitchInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmBoolean.class;
	}

	@Override
	public boolean isControl() {
		return true;
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataBooleanInt.class;
	}

}
