/*
 * Handles numeric readings: besides parsing LmNumber payloads into IotDataNumberInt and mapping
 * them back, it is the only shown data handler that overrides sum and average aggregation. Both
 * require a time unit on the request and hand off to dedicated aggregators that share the
 * inherited DAO. The delete modes stay on the generic path in DataHandler.
 */
package net.alleza.core.iot.handler;

import java.io.IOException;
import java.util.Date;
import java.util.function.Function;

import net.alleza.api.iot.DataAggregation;
import net.alleza.api.iot.data.LmNumber;
import net.alleza.api.iot.data.LmValue;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.iot.DataAggregationResult;
import net.alleza.core.api.iot.ValidationIotMsg;
import net.alleza.core.iot.aggregate.SensorDataAggregatorAvg;
import net.alleza.core.iot.aggregate.SensorDataAggregatorSum;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.IotDataNumberInt;
import net.alleza.core.iot.model.ThingInt;

public class DataNumberHandler extends DataHandler {

	@Override
	public Class<? extends IotDataInt> getSensorDataClass() {
		return IotDataNumberInt.class;
	}

	@Override
	public Function<IotDataInt, LmValue> getMapper() {
		return sd -> {
			LmNumber to = new LmNumber();
			to.setTs(sd.getTs());
			to.setVal( ((IotDataNumberInt)sd).getVal());
			return to;
		};
	}

	@Override
	protected DataAggregationResult sensorAggregateSum(ThingInt iot, DataAggregation sensorAggregation)	throws ValidationException {
		// The time unit is checked here, before any aggregator is built, so a request without one
		// fails with TIMEUNIT_EMPTY and never reaches the DAO.
		if(sensorAggregation.getTimeUnit() == null) {
			throw new ValidationException(ValidationIotMsg.TIMEUNIT_EMPTY);
		}
		// Unlike the generic delete aggregators, the sum aggregator is not given the entity class.
		return new SensorDataAggregatorSum(iot, sensorAggregation, daoSensorData).execute();
	}
	
	@Override
	protected DataAggregationResult sensorAggregateAverage(ThingInt iot, DataAggregation sensorAggregation) throws ValidationException {
		// Same time-unit precondition as the sum mode.
		if(sensorAggregation.getTimeUnit() == null) {
			throw new ValidationException(ValidationIotMsg.TIMEUNIT_EMPTY);
		}
		return new SensorDataAggregatorAvg(iot, sensorAggregation, daoSensorData).execute();
	}
	
	@Override
	public IotDataInt create(ThingInt thing, String data) throws ValidationException {
		LmNumber v = null;
		try {
			v = objectMapper.readValue(data, LmNumber.class);
		} catch (IOException e) {
			Loggy.FILE_IOT.warn("Received invalid data for " + thing + " in invalid format. " + e.getMessage());
			throw new ValidationException(ValidationIotMsg.FORMAT_WRONG);
		}
		IotDataNumberInt result = new IotDataNumberInt();
		result.setVal(v.getVal());
		// A payload without a timestamp is dated with the current server time.
		result.setTs(v.getTs() == null ? new Date() : v.getTs());
		result.setThing(thing);
		return result;
	}
}
