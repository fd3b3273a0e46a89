/*
 * Converts internal fire sensors to their API form: getTypeApi and getTypeInt name the linked pair
 * of classes, and getMapper builds a new SensorFire and passes it, with the source, to the
 * inherited mapCommon.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.SensorFire;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.SensorFireInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerSensorFire extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return SensorFire.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return SensorFireInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			SensorFire to = new SensorFire();
			mapCommon(from, to);
			return to;
		};
	}

}
