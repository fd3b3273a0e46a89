/*
 * Handler for text controls: maps a ControlTextInt to a ControlText with only the common fields
 * from mapCommon, relying on IotHandler for create, update and delete.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.ControlText;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.ControlTextInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerControlText extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return ControlText.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return ControlTextInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			ControlText to = new ControlText();
			mapCommon(from, to);
			return to;
		};
	}	
	
}
