/*
 * Serializable holder of two counts, amountBefore and amountAfter, returned by
 * ServiceIot.dataAggregate.
 */
package net.alleza.core.api.iot;

import java.io.Serializable;

public class DataAggregationResult implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Both counts stay 0 until their setters are called, since no constructor sets them.
	 */
	private long amountBefore;	
	private long amountAfter;
	
	public long getAmountBefore() {
		return amountBefore;
	}
	public void setAmountBefore(long amountBefore) {
		this.amountBefore = amountBefore;
	}
	public long getAmountAfter() {
		return amountAfter;
	}
	public void setAmountAfter(long amountAfter) {
		this.amountAfter = amountAfter;
	}
	
	/**
	 * Renders both counts for logging.
	 */
	@Override
	public String toString() {
		return "SensorAggregationResult [amountBefore=" + amountBefore + ", amountAfter=" + amountAfter + "]";
	}
	
}
