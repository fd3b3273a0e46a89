/*
 * Handler for number controls: maps a ControlNumberInt to a ControlNumber with only the common
 * fields set by mapCommon, leaving create, update and delete to IotHandler.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.ControlNumber;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.ControlNumberInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerControlNumber extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return ControlNumber.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return ControlNumberInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			ControlNumber to = new ControlNumber();
			mapCommon(from, to);
			return to;
		};
	}	
	
}
