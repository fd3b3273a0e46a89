/*
 * A background job that runs one data aggregation for a sensor through ServiceIot and keeps the
 * outcome, so that getResult can report it as text once realRun has finished.
 */
package net.alleza.core.iot.job;

import net.alleza.api.iot.DataAggregation;
import net.alleza.core.api.iot.DataAggregationResult;
import net.alleza.core.api.iot.ServiceIot;
import net.alleza.core.job.LimboRunnableAbstract;

import org.springframework.beans.factory.annotation.Autowired;

public class AggregateDataJob extends LimboRunnableAbstract {

	private long sensorId;
	private DataAggregation sensorAggregation;
	/**
	 * This stays null until realRun completes, so getResult returns null before the run and also
	 * when the service returns null.
	 */
	private DataAggregationResult result;

	@Autowired
	private ServiceIot serviceIot;

	public AggregateDataJob(long userIdStarter, long userIdRunner, long sensorId, DataAggregation sensorAggregation) {
		super(userIdStarter, userIdRunner, false);
		// The detail text reads like "Id: 5, Aggregation: X", where X is the aggregation's own
		// string form.
		this.detail = "Id: " + sensorId + ", Aggregation: " + sensorAggregation;
		this.sensorId = sensorId;
		this.sensorAggregation = sensorAggregation;
	}

	@Override
	public void realRun() {
		result = serviceIot.dataAggregate(sensorId, sensorAggregation);
	}

	@Override
	public String getResult() {
		return (result == null ? null : result.toString());
	}

}
