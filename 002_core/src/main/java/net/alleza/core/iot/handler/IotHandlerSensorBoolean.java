/*
 * Handler for boolean sensors: maps a SensorBooleanInt to a SensorBoolean with only the common
 * fields from mapCommon, and keeps the inherited create, update and delete.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.SensorBoolean;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.SensorBooleanInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerSensorBoolean extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return SensorBoolean.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return SensorBooleanInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			SensorBoolean to = new SensorBoolean();
			mapCommon(from, to);
			return to;
		};
	}	
	
}
