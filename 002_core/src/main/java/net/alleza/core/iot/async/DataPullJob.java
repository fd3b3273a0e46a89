/*
 * Job that asks ServiceIot to pull data for one thing. Under LimboExecutor it runs as the user
 * given at construction.
 */
package net.alleza.core.iot.async;

import net.alleza.api.exception.BackendException;
import net.alleza.api.exception.NotFoundException;
import net.alleza.api.exception.SecurityException;
import net.alleza.api.exception.ValidationException;
import net.alleza.api.iot.ServiceIot;
import net.alleza.core.exec.LimboRunnableAbstract;

import org.springframework.beans.factory.annotation.Autowired;

public class DataPullJob extends LimboRunnableAbstract {

	/**
	 * Stays null until LimboExecutor autowires the job in beforeExecute, just before run.
	 */
	@Autowired
	private ServiceIot serviceIot;
	
	private long thingId;
	
	public DataPullJob(long userID, String hrName, long thingId) {
		super(userID, hrName);
		this.thingId = thingId;
	}

	@Override
	public void run() {
		try {
			serviceIot.pull(thingId);
		} catch (NotFoundException | BackendException | ValidationException | SecurityException e) {
			exception = e;
		}
	}

}
