/*
 * Abstract base for jobs that shrink the stored data of one thing: execute() counts the thing's
 * rows of the configured data class, runs the subclass's executeInternal(), then counts again, so
 * the result reports rows before and after. Subclasses share the thing, the aggregation settings
 * (its time unit), the DAO and the data class, all set once in the constructor. They read rows in
 * pages of BUNCH_SIZE. They use groupByTime and resetDateParts to put rows whose timestamps fall
 * in the same minute, hour or day into one bucket.
 */
package net.alleza.core.iot.aggregate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alleza.api.iot.DataAggregation;
import net.alleza.api.iot.TimeUnit;
import net.alleza.core.api.iot.DataAggregationResult;
import net.alleza.core.iot.dao.DaoIotData;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;

import org.apache.commons.lang.time.DateUtils;

/**
 * Pre-process the data if required.
 */
public abstract class SensorDataAggregator {

	protected ThingInt iot;
	protected DataAggregation sensorShrink;
	protected DaoIotData daoSensorData;
	protected static final int BUNCH_SIZE = 100;
	
	/**
	 * Entity class the DAO queries by and counts by; it fixes which kind of data this aggregator
	 * works on.
	 */
	protected Class<? extends IotDataInt> clazz;
	
	public SensorDataAggregator(Class<? extends IotDataInt> clazz, ThingInt iot, DataAggregation sensorShrink, DaoIotData daoSensorData) {
		this.iot = iot;
		this.sensorShrink = sensorShrink;
		this.daoSensorData = daoSensorData;
		this.clazz = clazz;
	}
	
	/**
	 * Pre-process the data and return a report.
	 */
	public DataAggregationResult execute() {
		
		// Both counts use the same class and thing, so the difference between them is the number
		// of rows this run removed.
		DataAggregationResult result = new DataAggregationResult();
		result.setAmountBefore(daoSensorData.countByIot(clazz, iot));
		
		executeInternal();
		
		result.setAmountAfter(daoSensorData.countByIot(clazz, iot));
		return result;
	}
	
	/**
	 * Pre-process the data. Related classes must override this method.
	 */
	public abstract void executeInternal();
	
	/**
	 * Group the sensor data by time unit.
	 */
	protected Map<Date, List<IotDataInt>> groupByTime(List<IotDataInt> sensorDatas, TimeUnit timeUnit) {
		
		// Keys are truncated Dates, which compare by millisecond value, so rows from the same
		// bucket share one list. The HashMap gives no order between buckets, but each list keeps
		// the input order.
		Map<Date, List<IotDataInt>> result = new HashMap<>();
		
		sensorDatas.forEach(sd->{
			Date shrinked = resetDateParts(sd.getTs(), timeUnit);
			
			if ( !result.containsKey(shrinked) ) {
				result.put(shrinked, new ArrayList<>());
			}
			
			result.get(shrinked).add(sd);
		});
		
		return result;
	}
	
	/**
	 * Given a date, reset the parts to the minimum value.
	 * 
	 * If the unit provided is DAY, then it will set the hour, minute, second and millisecond to the minimum.
	 * If the unit is set to HOUR, then the minute, second and millisecond will be set to the minimum. Week based get ignored.
	 */
	protected Date resetDateParts(Date d, TimeUnit timeUnit) {
		// The cases fall through on purpose: DAY also clears minutes, seconds and milliseconds,
		// and HOUR also clears seconds and milliseconds. For example, 14:37:22.500 with HOUR
		// becomes 14:00:00.000. Any other unit returns the date unchanged. DateUtils returns new
		// Date objects, so the caller's date is not modified.
		switch (timeUnit) {
		case DAY:
			d = DateUtils.setHours(d, 0);
		case HOUR:
			d = DateUtils.setMinutes(d, 0);
		case MINUTE:
			d = DateUtils.setSeconds(d, 0);
			d = DateUtils.setMilliseconds(d, 0);
			break;
		default:
			break;
		}
	
		return d;
	}

}
