/*
 * Merges numeric rows of one thing that share a time bucket into one row. The kept row holds the
 * plain sum of the values, the summed amount and the bucket's start time. Paging and restart
 * follow the same pattern as the average aggregation.
 */
package net.alleza.core.iot.aggregate;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.alleza.api.iot.DataAggregation;
import net.alleza.core.iot.dao.DaoIotData;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.IotDataNumberInt;
import net.alleza.core.iot.model.ThingInt;

/**
 * Shrink data by making an sum between similar items.
 */
public class SensorDataAggregatorSum extends SensorDataAggregator {

	public SensorDataAggregatorSum(ThingInt iot, DataAggregation sensorShrink, DaoIotData daoSensorData) {
		super(IotDataNumberInt.class, iot, sensorShrink, daoSensorData);
	}

	@Override
	public void executeInternal() {
		
		// With no rows there is nothing to sum, so the job ends at once.
		IotDataInt first = daoSensorData.findFirstByThing(clazz, iot);
		if ( first == null ) {
			return;
		}
		
		Date fromDate = first.getTs();
		while ( true ) {
			List<IotDataInt> bunch = daoSensorData.getBunch(clazz, iot, fromDate, BUNCH_SIZE);
			
			// Fewer than two rows leave nothing to merge, and this is the loop's only exit.
			if ( bunch.size() < 2 ) {
				// Size is too small to continue.
				return;
			}
			
			// Group bunch by time
			Map<Date, List<IotDataInt>> grouped = groupByTime(bunch, sensorShrink.getTimeUnit());
		
			// Place sum value on one of the entries
			grouped.entrySet().forEach(e->{
				shrinkSum(e.getKey(), e.getValue());
			});
			
			// Update fromDate to the last item date, they have been updated
			fromDate = resetDateParts(bunch.get(bunch.size() - 1).getTs(), sensorShrink.getTimeUnit());
		}
	}
	
	/**
	 * Values are added without weighting, while the amounts are added separately. For example, val
	 * 3 with amount 1 and val 4 with amount 2 becomes val 7 with amount 3.
	 */
	private void shrinkSum(Date aggregationDate, List<IotDataInt> values) {
		
		long aggregatedValues = 0;
		double sum = 0;
		for ( IotDataInt sd : values ) {
			aggregatedValues += sd.getAmount();
			sum += ((IotDataNumberInt)sd).getVal();
		}
		
		
		if ( values.size() > 1 ) {
			// The first row of the bucket survives and carries the totals. Removing it from the
			// list keeps it out of the delete loop.
			IotDataNumberInt aggregator = (IotDataNumberInt) values.remove(0);
			aggregator.setAmount(aggregatedValues);
			aggregator.setVal(sum);
			aggregator.setTs(aggregationDate);
			
			// Remove all but one
			for ( IotDataInt sd : values ) {
				daoSensorData.delete(sd);
			}
		}
	}
}
