/*
 * The internal model of a percent control. It reports itself as a control and uses the same value
 * classes as number things: LmNumber and IotDataNumberInt.
 */
package net.alleza.core.iot.model;

import net.alleza.api.iot.data.LmNumber;
import net.alleza.api.iot.data.LmValue;

public class ControlPercentInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends  LmValue> getDataType() {
		return LmNumber.class;
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataNumberInt.class;
	}

	@Override
	public boolean isControl() {
		return true;
	}

}
