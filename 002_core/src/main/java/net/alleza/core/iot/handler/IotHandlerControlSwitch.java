/*
 * Handler for switch controls: maps a ControlSwitchInt to a ControlSwitch with only the common
 * fields from mapCommon, and keeps the inherited create, update and delete.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.ControlSwitch;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.ControlSwitchInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerControlSwitch extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return ControlSwitch.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return ControlSwitchInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			ControlSwitch to = new ControlSwitch();
			mapCommon(from, to);
			return to;
		};
	}	
	
}
