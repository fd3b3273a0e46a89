/*
 * Maps a coordinate sensor under type "sensorcoordinate", pairing LmCoordinate values with
 * IotDataCoordinateInt readings; isControl is false.
 */
package net.alleza.core.legacy;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity(name = "SensorCoordinate")
@DiscriminatorValue(value = "sensorcoordinate")
public class SensorCoordinateInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmCoordinate.class;
	}

	@Override
	public boolean isControl() {
		return false;
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataCoordinateInt.class;
	}

}
