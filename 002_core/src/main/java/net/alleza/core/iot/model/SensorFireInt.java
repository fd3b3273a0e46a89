/*
 * The internal model of a fire sensor. It is not a control, and its values use LmFire in the API
 * and IotDataFireInt for stored readings.
 */
package net.alleza.core.iot.model;

import net.alleza.api.iot.data.LmFire;
import net.alleza.api.iot.data.LmValue;

public class SensorFireInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataFireInt.class;
	}

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmFire.class;
	}

	@Override
	public boolean isControl() {
		return false;
	}

}
