/*
 * The internal model of a boolean sensor. It is not a control, and its values use LmBoolean in the
 * API and IotDataBooleanInt for stored readings.
 */
package net.alleza.core.iot.model;

import net.alleza.api.iot.data.LmBoolean;
import net.alleza.api.iot.data.LmValue;

public class SensorBooleanInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataBooleanInt.class;
	}

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmBoolean.class;
	}

	@Override
	public boolean isControl() {
		return false;
	}

}
