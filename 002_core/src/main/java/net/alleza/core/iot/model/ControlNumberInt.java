/*
 * The internal model of a number control. It reports itself as a control, and its values use
 * LmNumber in the API and IotDataNumberInt for stored readings.
 */
package net.alleza.core.iot.model;

import net.alleza.api.iot.data.LmNumber;
import net.alleza.api.iot.data.LmValue;

public class ControlNumberInt extends ThingInt {

	private static final long serialVersionUID = 5759584859181959837L;

	public ControlNumberInt() {
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataNumberInt.class;
	}

	@Override
	public Class<? extends  LmValue> getDataType() {
		return LmNumber.class;
	}

	@Override
	public boolean isControl() {
		return true;
	}

}
