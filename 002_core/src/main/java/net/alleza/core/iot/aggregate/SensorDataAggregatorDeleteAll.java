/*
 * Aggregation that removes every row of the configured data class belonging to the thing.
 */
package net.alleza.core.iot.aggregate;

import net.alleza.api.iot.DataAggregation;
import net.alleza.core.iot.dao.DaoIotData;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;

/**
 * Delete all sensor data.
 */
public class SensorDataAggregatorDeleteAll extends SensorDataAggregator {
	
	public SensorDataAggregatorDeleteAll(Class<? extends IotDataInt> clazz, ThingInt iot, DataAggregation sensorShrink, DaoIotData daoSensorData) {
		super(clazz, iot, sensorShrink, daoSensorData);
	}

	@Override
	public void executeInternal() {
		// A single DAO call does the removal, so execute() reports an after-count of zero once it
		// succeeds.
		daoSensorData.deleteByIot(clazz, iot);
	}
}
