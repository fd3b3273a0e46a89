/*
 * Handles fire events, which carry nothing but a timestamp. create parses an LmFire payload into
 * an IotDataFireInt tied to the thing, and the mapper returns an LmFire holding only that
 * timestamp. Queries and aggregation are inherited from DataHandler.
 */
package net.alleza.core.iot.handler;

import java.io.IOException;
import java.util.Date;
import java.util.function.Function;

import net.alleza.api.iot.data.LmFire;
import net.alleza.api.iot.data.LmValue;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.iot.ValidationIotMsg;
import net.alleza.core.iot.model.IotDataFireInt;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;

public class DataFireHandler extends DataHandler {

	@Override
	public Class<? extends IotDataInt> getSensorDataClass() {
		return IotDataFireInt.class;
	}
	
	@Override
	public Function<IotDataInt, LmValue> getMapper() {
		return sd -> {
			LmFire to = new LmFire();
			to.setTs(sd.getTs());
			return to;
		};
	}

	@Override
	public IotDataInt create(ThingInt thing, String data) throws ValidationException {
		LmFire v = null;
		try {
			// Though only ts is kept, the payload must still parse as LmFire; anything else
			// becomes FORMAT_WRONG.
			v = objectMapper.readValue(data, LmFire.class);
		} catch (IOException e) {
			Loggy.FILE_IOT.warn("Received invalid data for " + thing + " in invalid format. " + e.getMessage());
			throw new ValidationException(ValidationIotMsg.FORMAT_WRONG);
		}
		IotDataFireInt result = new IotDataFireInt();
		result.setTs(v.getTs() == null ? new Date() : v.getTs());
		result.setThing(thing);
		return result;
	}
}
