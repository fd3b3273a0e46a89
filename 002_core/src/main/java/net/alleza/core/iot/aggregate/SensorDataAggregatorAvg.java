/*
 * Merges numeric rows of one thing that share a time bucket into a single row. The kept row holds
 * the amount-weighted average value, the summed amount and the bucket's start time. The thing's
 * rows are walked oldest first in pages of BUNCH_SIZE.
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
 * Shrink data by making an average between similar items.
 */
public class SensorDataAggregatorAvg extends SensorDataAggregator {

	public SensorDataAggregatorAvg(ThingInt iot, DataAggregation sensorShrink, DaoIotData daoSensorData) {
		super(IotDataNumberInt.class, iot, sensorShrink, daoSensorData);
	}

	@Override
	public void executeInternal() {
		
		// Without any row there is no start timestamp, so the job ends before paging.
		IotDataInt first = daoSensorData.findFirstByThing(clazz, iot);
		if ( first == null ) {
			return;
		}
		
		Date fromDate = first.getTs();
		while ( true ) {
			// The page includes rows at exactly fromDate, so the next page starts with the bucket
			// that was just merged.
			List<IotDataInt> bunch = daoSensorData.getBunch(clazz, iot, fromDate, BUNCH_SIZE);
			
			// Zero or one row cannot be merged, and this is the loop's only exit.
			if ( bunch.size() < 2 ) {
				// Size is too small to continue.
				return;
			}
			
			// Group bunch by time
			Map<Date, List<IotDataInt>> grouped = groupByTime(bunch, sensorShrink.getTimeUnit());
		
			// Place avg value on one of the entries
			grouped.entrySet().forEach(e->{
				shrinkAvg(e.getKey(), e.getValue());
			});
			
			// Update fromDate to the last item date, they have been updated
			fromDate = resetDateParts(bunch.get(bunch.size() - 1).getTs(), sensorShrink.getTimeUnit());
		}
	}
	
	/**
	 * Each row counts as many readings as its amount. For example, val 10 with amount 1 and val 20
	 * with amount 3 gives a sum of 70 over amount 4, so the average is 17.5.
	 */
	private void shrinkAvg(Date aggregationDate, List<IotDataInt> values) {
		
		long aggregatedValues = 0;
		double sum = 0;
		for ( IotDataInt sd : values ) {
			aggregatedValues += sd.getAmount();
			sum += ((IotDataNumberInt)sd).getVal() * sd.getAmount();
		}
		
		double avg = sum / aggregatedValues;
		
		// A bucket with a single row is left as it is.
		if ( values.size() > 1 ) {
			// The first row of the bucket is taken out of the list and becomes the survivor, so
			// the delete loop below skips it.
			IotDataNumberInt aggregator = (IotDataNumberInt) values.remove(0);
			aggregator.setAmount(aggregatedValues);
			aggregator.setVal(avg);
			aggregator.setTs(aggregationDate);
			
			// Remove all but one
			for ( IotDataInt sd : values ) {
				daoSensorData.delete(sd);
			}
		}
		
	}
}
