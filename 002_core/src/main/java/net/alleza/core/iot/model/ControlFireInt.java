/*
 * The internal model of a fire control. It reports itself as a control, and its values use LmFire
 * in the API and IotDataFireInt for stored readings.
 */
package net.alleza.core.iot.model;

import net.alleza.api.iot.data.LmFire;
import net.alleza.api.iot.data.LmValue;

public class ControlFireInt extends ThingInt {

	private static final long serialVersionUID = -2514934563740091261L;

	@Override
	public Class<? extends  LmValue> getDataType() {
		return LmFire.class;
	}

	@Override
	public Class<? extends  IotDataInt> getDataTypeInt() {
		return IotDataFireInt.class;
	}

	@Override
	public boolean isControl() {
		return true;
	}

}
