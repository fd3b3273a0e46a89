/*
 * The internal model of a coordinate sensor. It is not a control, and its values use LmCoordinate
 * in the API and IotDataCoordinateInt for stored readings.
 */
package net.alleza.core.iot.model;

import net.alleza.api.iot.data.LmCoordinate;
import net.alleza.api.iot.data.LmValue;

public class SensorCoordinateInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends  IotDataInt> getDataTypeInt() {
		return IotDataCoordinateInt.class;
	}

	@Override
	public Class<? extends  LmValue> getDataType() {
		return LmCoordinate.class;
	}

	@Override
	public boolean isControl() {
		return false;
	}

}
