/*
 * Converts internal number sensors to their API form: getTypeApi and getTypeInt name the linked
 * pair of classes, and getMapper builds a new SensorNumber and passes it, with the source, to the
 * inherited mapCommon.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.SensorNumber;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.SensorNumberInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerSensorNumber extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return SensorNumber.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return SensorNumberInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			SensorNumber to = new SensorNumber();
			mapCommon(from, to);
			return to;
		};
	}

}
