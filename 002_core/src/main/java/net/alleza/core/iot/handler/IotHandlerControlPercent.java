/*
 * Handler for percent controls: a ControlPercentInt maps to a ControlPercent with only the common
 * fields from mapCommon, and create, update and delete are inherited unchanged.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.ControlPercent;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.ControlPercentInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerControlPercent extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return ControlPercent.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return ControlPercentInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			ControlPercent to = new ControlPercent();
			mapCommon(from, to);
			return to;
		};
	}	
	
}
