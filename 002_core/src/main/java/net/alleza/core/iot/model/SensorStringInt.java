/*
 * The internal model of a string sensor. It is not a control, and its values use LmString in the
 * API and IotDataStringInt for stored readings.
 */
package net.alleza.core.iot.model;

import net.alleza.api.iot.data.LmString;
import net.alleza.api.iot.data.LmValue;

public class SensorStringInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataStringInt.class;
	}

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmString.class;
	}

	@Override
	public boolean isControl() {
		return false;
	}

}
