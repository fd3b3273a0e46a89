/*
 * Converts internal string sensors to their API form: getTypeApi and getTypeInt name the linked
 * pair of classes, and getMapper builds a new SensorString and passes it, with the source, to the
 * inherited mapCommon.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.SensorString;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.SensorStringInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerSensorString extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return SensorString.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return SensorStringInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			SensorString to = new SensorString();
			mapCommon(from, to);
			return to;
		};
	}

}
