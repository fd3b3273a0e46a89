/*
 * Handler for fire controls: maps a ControlFireInt to a ControlFire carrying only the common
 * fields from mapCommon, and keeps the inherited create, update and delete.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.iot.ControlFire;
import net.alleza.api.iot.Thing;
import net.alleza.core.iot.model.ControlFireInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerControlFire extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return ControlFire.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return ControlFireInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			ControlFire to = new ControlFire();
			mapCommon(from, to);
			return to;
		};
	}	
	
}
