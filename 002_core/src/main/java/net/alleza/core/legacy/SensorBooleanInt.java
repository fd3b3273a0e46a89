/*
 * Maps a boolean sensor under type "sensorboolean"; isControl is false, and values are LmBoolean
 * with IotDataBooleanInt readings.
 */
package net.alleza.core.legacy;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity(name = "SensorBoolean")
@DiscriminatorValue(value = "sensorboolean")
public class SensorBooleanInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmBoolean.class;
	}

	@Override
	public boolean isControl() {
		return false;
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataBooleanInt.class;
	}

}
