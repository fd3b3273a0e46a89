/*
 * Maps a control thing whose values are fire events: rows in the shared thing table with type
 * "controlfire" read LmFire values and store IotDataFireInt readings.
 */
package net.alleza.core.legacy;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity(name = "ControlFire")
@DiscriminatorValue(value = "controlfire")
public class ControlFireInt extends ThingInt {

	private static final long serialVersionUID = -2514934563740091261L;

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmFire.class;
	}

	@Override
	public boolean isControl() {
		return true;
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataFireInt.class;
	}
}
