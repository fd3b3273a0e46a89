/*
 * The internal model of a text control. It reports itself as a control, and its values use
 * LmString in the API and IotDataStringInt for stored readings.
 */
package net.alleza.core.iot.model;

import net.alleza.api.iot.data.LmString;
import net.alleza.api.iot.data.LmValue;

public class ControlTextInt extends ThingInt {
	
	private static final long serialVersionUID = 5759584859181959837L;

	public ControlTextInt() {
	}

	@Override
	public Class<? extends  IotDataInt> getDataTypeInt() {
		return IotDataStringInt.class;
	}

	@Override
	public Class<? extends  LmValue> getDataType() {
		return LmString.class;
	}

	@Override
	public boolean isControl() {
		return true;
	}

}
