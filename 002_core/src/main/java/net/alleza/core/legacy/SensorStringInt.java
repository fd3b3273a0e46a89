/*
 * Maps a string sensor under type "sensorstring", pairing LmString values with IotDataStringInt
 * readings; isControl is false.
 */
package net.alleza.core.legacy;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity(name = "SensorString")
@DiscriminatorValue(value = "sensorstring")
public class SensorStringInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmString.class;
	}

	@Override
	public boolean isControl() {
		return false;
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataStringInt.class;
	}

}
