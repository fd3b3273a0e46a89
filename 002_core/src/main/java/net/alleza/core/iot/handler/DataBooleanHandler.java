/*
 * Converts boolean sensor readings between the JSON a thing sends, the stored IotDataBooleanInt
 * entity and the LmBoolean API value. create parses and binds a payload to its thing, and
 * getMapper's function copies timestamp and flag back out. Queries and aggregation are inherited
 * from DataHandler and keyed on getSensorDataClass.
 */
package net.alleza.core.iot.handler;

import java.io.IOException;
import java.util.Date;
import java.util.function.Function;

import net.alleza.api.iot.data.LmBoolean;
import net.alleza.api.iot.data.LmValue;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.iot.ValidationIotMsg;
import net.alleza.core.iot.model.IotDataBooleanInt;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;

public class DataBooleanHandler extends DataHandler {

	@Override
	public Class<? extends IotDataInt> getSensorDataClass() {
		return IotDataBooleanInt.class;
	}
	
	@Override
	public Function<IotDataInt, LmValue> getMapper() {
		return sd -> {
			LmBoolean to = new LmBoolean();
			to.setTs(sd.getTs());
			to.setVal( ((IotDataBooleanInt)sd).isVal());
			return to;
		};
	}
	
	@Override
	public IotDataInt create(ThingInt thing, String data) throws ValidationException {
		LmBoolean v = null;
		try {
			// Any payload the plain object mapper cannot read as LmBoolean is logged and turned
			// into a FORMAT_WRONG validation error, so callers never see the IOException.
			v = objectMapper.readValue(data, LmBoolean.class);
		} catch (IOException e) {
			Loggy.FILE_IOT.warn("Received invalid data for " + thing + " in invalid format. " + e.getMessage());
			throw new ValidationException(ValidationIotMsg.FORMAT_WRONG);
		}
		IotDataBooleanInt result = new IotDataBooleanInt();
		result.setVal(v.isVal());
		// A reading sent without its own timestamp is dated with the server time at parsing.
		result.setTs(v.getTs() == null ? new Date() : v.getTs());
		result.setThing(thing);
		return result;
	}
}
