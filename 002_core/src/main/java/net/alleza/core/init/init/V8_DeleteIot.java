/*
 * Deletes every stored IoT data point and then every control and sensor thing, adding up the
 * counts the deletes return and logging both totals at the end. The two DAO fields are only set by
 * autowiring, so run() must be called after injection, as UpdaterImpl does before running an
 * update. Data points are removed before any thing.
 */
package net.alleza.core.init.init;

import net.alleza.core.Loggy;
import net.alleza.core.legacy.ControlFireInt;
import net.alleza.core.legacy.ControlNumberInt;
import net.alleza.core.legacy.ControlPercentInt;
import net.alleza.core.legacy.ControlSelectInt;
import net.alleza.core.legacy.ControlSwitchInt;
import net.alleza.core.legacy.ControlTextInt;
import net.alleza.core.legacy.DaoIotData;
import net.alleza.core.legacy.DaoThing;
import net.alleza.core.legacy.IotDataBooleanInt;
import net.alleza.core.legacy.IotDataCoordinateInt;
import net.alleza.core.legacy.IotDataFireInt;
import net.alleza.core.legacy.IotDataNumberInt;
import net.alleza.core.legacy.IotDataStringInt;
import net.alleza.core.legacy.SensorBooleanInt;
import net.alleza.core.legacy.SensorCoordinateInt;
import net.alleza.core.legacy.SensorFireInt;
import net.alleza.core.legacy.SensorNumberInt;
import net.alleza.core.legacy.SensorStringInt;

import org.springframework.beans.factory.annotation.Autowired;

/* One run update deleting all IoT data points and things. */
public class V8_DeleteIot implements Runnable {

	@Autowired
	private DaoIotData daoIotData;
	@Autowired
	private DaoThing daoThing;
	
	@Override
	public void run() {
		Loggy.SYSTEM_UPDATE.info("Deleting IoT. May take a little time.");
		// countData sums the data-point deletes and countThings sums the thing deletes. For
		// example, 3 boolean points plus 2 number points give countData 5.
		int countData = 0;
		int countThings = 0;
		countData += daoIotData.deleteAll(IotDataBooleanInt.class);
		countData += daoIotData.deleteAll(IotDataCoordinateInt.class);
		countData += daoIotData.deleteAll(IotDataFireInt.class);
		countData += daoIotData.deleteAll(IotDataNumberInt.class);
		countData += daoIotData.deleteAll(IotDataStringInt.class);
		
		countThings += daoThing.deleteAll(ControlFireInt.class);
		countThings += daoThing.deleteAll(ControlNumberInt.class);
		countThings += daoThing.deleteAll(ControlPercentInt.class);
		
		// Select options are cleared right before the select controls are deleted. The options
		// call returns nothing to count, so they do not appear in countThings.
		daoThing.deleteAllOptions();
		countThings += daoThing.deleteAll(ControlSelectInt.class);
		countThings += daoThing.deleteAll(ControlSwitchInt.class);
		countThings += daoThing.deleteAll(ControlTextInt.class);
		
		// Sensor things are deleted after all control things, continuing the same countThings
		// total.
		countThings += daoThing.deleteAll(SensorBooleanInt.class);
		countThings += daoThing.deleteAll(SensorCoordinateInt.class);
		countThings += daoThing.deleteAll(SensorFireInt.class);
		countThings += daoThing.deleteAll(SensorNumberInt.class);
		countThings += daoThing.deleteAll(SensorStringInt.class);
		
		Loggy.SYSTEM_UPDATE.info("Deleted IoT ({} data points and {} things).", countData, countThings);
	}
}
