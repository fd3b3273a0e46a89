/*
 * Removes runs of consecutive rows that repeat the value of the row before them, so only the first
 * row of each run stays. The thing's rows are walked oldest first in pages of BUNCH_SIZE. The time
 * unit is not used.
 */
package net.alleza.core.iot.aggregate;

import java.util.Date;
import java.util.List;

import net.alleza.api.iot.DataAggregation;
import net.alleza.core.iot.dao.DaoIotData;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;

/**
 * Delete same sensor data if they are consecutive by time.
 */
public class SensorDataAggregatorDeleteSame extends SensorDataAggregator {

	public SensorDataAggregatorDeleteSame(Class<? extends IotDataInt> clazz, ThingInt iot, DataAggregation sensorShrink, DaoIotData daoSensorData) {
		super(clazz, iot, sensorShrink, daoSensorData);
	}

	@Override
	public void executeInternal() {

		IotDataInt first = daoSensorData.findFirstByThing(clazz, iot);
		if ( first == null ) {
			return;
		}
		
		Date fromDate = first.getTs();
		while ( true ) {
			// The page includes fromDate, so each later page starts again at the last kept row,
			// which then serves as the reference.
			List<IotDataInt> bunch = daoSensorData.getBunch(clazz, iot, fromDate, BUNCH_SIZE);
			
			if ( bunch.size() < 2 ) {
				// Size is too small to continue.
				return;
			}
			
			// Delete items
			IotDataInt reference = bunch.get(0);
			for ( int i = 1; i < bunch.size(); i++ ) {
				IotDataInt current = bunch.get(i);
				if ( reference.hasSameValue(current) ) {
					daoSensorData.delete(current);
				} else {
					reference = current;
				}
			}
			
			// Continue from the last kept item
			fromDate = reference.getTs();
		}
	}
}
