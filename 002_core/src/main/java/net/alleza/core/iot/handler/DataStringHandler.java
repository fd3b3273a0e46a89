/*
 * Handles text readings: create parses an LmString payload into an IotDataStringInt tied to the
 * thing, and the mapper turns a stored entity back into an LmString with value and timestamp.
 * DataHandler supplies the queries and aggregation; SUM and AVERAGE are rejected there.
 */
package net.alleza.core.iot.handler;

import java.io.IOException;
import java.util.Date;
import java.util.function.Function;

import net.alleza.api.iot.data.LmString;
import net.alleza.api.iot.data.LmValue;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.iot.ValidationIotMsg;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.IotDataStringInt;
import net.alleza.core.iot.model.ThingInt;

public class DataStringHandler extends DataHandler {

	@Override
	public Class<? extends IotDataInt> getSensorDataClass() {
		return IotDataStringInt.class;
	}
	
	@Override
	public Function<IotDataInt, LmValue> getMapper() {
		return sd -> {
			LmString to = new LmString();
			to.setTs(sd.getTs());
			to.setVal( ((IotDataStringInt)sd).getVal());
			return to;
		};
	}
	
	@Override
	public IotDataInt create(ThingInt thing, String data) throws ValidationException {
		LmString v = null;
		try {
			// Unparseable payloads are logged with the thing and become a FORMAT_WRONG validation
			// error.
			v = objectMapper.readValue(data, LmString.class);
		} catch (IOException e) {
			Loggy.FILE_IOT.warn("Received invalid data for " + thing + " in invalid format. " + e.getMessage());
			throw new ValidationException(ValidationIotMsg.FORMAT_WRONG);
		}
		IotDataStringInt result = new IotDataStringInt();
		result.setVal(v.getVal());
		// A reading without a timestamp is dated at parse time.
		result.setTs(v.getTs() == null ? new Date() : v.getTs());
		result.setThing(thing);
		return result;
	}
}
