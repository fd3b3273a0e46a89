/*
 * Converts internal coordinate sensors to their API form: getTypeApi and getTypeInt name the
 * linked pair of classes, and getMapper returns a function that builds a new SensorCoordinate and
 * passes it, with the source, to the inherited mapCommon.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.SensorCoordinate;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.SensorCoordinateInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerSensorCoordinate extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return SensorCoordinate.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return SensorCoordinateInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			SensorCoordinate to = new SensorCoordinate();
			mapCommon(from, to);
			return to;
		};
	}

}
