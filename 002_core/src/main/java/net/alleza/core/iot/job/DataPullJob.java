/*
 * A background job that asks ServiceIot to pull data for one thing by thingId. The name is used
 * only in the detail text, for example "Id: 7, Name: boiler".
 */
package net.alleza.core.iot.job;

import net.alleza.core.api.iot.ServiceIot;
import net.alleza.core.job.LimboRunnableAbstract;

import org.springframework.beans.factory.annotation.Autowired;

public class DataPullJob extends LimboRunnableAbstract {

	@Autowired
	private ServiceIot serviceIot;

	private long thingId;

	public DataPullJob(long userIdStarter, long userIdRunner, String thingName, long thingId) {
		super(userIdStarter, userIdRunner, false);
		this.detail = "Id: " + thingId + ", Name: " + thingName;
		this.thingId = thingId;
	}

	@Override
	public void realRun() {
		serviceIot.pull(thingId);
	}
}
