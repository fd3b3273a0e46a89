/*
 * Handles coordinate readings: create parses an LmCoordinate payload into an IotDataCoordinateInt
 * tied to the thing, and the mapper rebuilds an LmCoordinate with x, y and timestamp from a stored
 * entity. Storage queries and aggregation come from DataHandler, which uses IotDataCoordinateInt
 * as the query type.
 */
package net.alleza.core.iot.handler;

import java.io.IOException;
import java.util.Date;
import java.util.function.Function;

import net.alleza.api.iot.data.LmCoordinate;
import net.alleza.api.iot.data.LmValue;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.iot.ValidationIotMsg;
import net.alleza.core.iot.model.IotDataCoordinateInt;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;

public class DataCoordinateHandler extends DataHandler {

	@Override
	public Class<? extends IotDataInt> getSensorDataClass() {
		return IotDataCoordinateInt.class;
	}
	
	@Override
	public Function<IotDataInt, LmValue> getMapper() {
		return sd -> {
			LmCoordinate to = new LmCoordinate();
			to.setTs(sd.getTs());
			// The cast holds only for this handler's own entity class; passing another IotDataInt
			// subtype throws ClassCastException.
			to.setX( ((IotDataCoordinateInt)sd).getX());
			to.setY( ((IotDataCoordinateInt)sd).getY());
			return to;
		};
	}

	@Override
	public IotDataInt create(ThingInt thing, String data) throws ValidationException {
		LmCoordinate v = null;
		try {
			v = objectMapper.readValue(data, LmCoordinate.class);
		} catch (IOException e) {
			Loggy.FILE_IOT.warn("Received invalid data for " + thing + " in invalid format. " + e.getMessage());
			throw new ValidationException(ValidationIotMsg.FORMAT_WRONG);
		}
		IotDataCoordinateInt result = new IotDataCoordinateInt();
		result.setX(v.getX());
		result.setY(v.getY());
		// Without a timestamp in the payload, the reading is dated when it is parsed.
		result.setTs(v.getTs() == null ? new Date() : v.getTs());
		result.setThing(thing);
		return result;
	}
}
