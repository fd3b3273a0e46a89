/*
 * Declares the IoT service for things: creation, update, deletion, sharing, pull configuration and
 * action settings, pushing and pulling values, control, date-range reads, aggregation, scheduler
 * setup and stats. Writes take a ThingCreate or ThingUpdate and return the resulting Thing.
 */
package net.alleza.core.api.iot;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import net.alleza.api.iot.DataAggregation;
import net.alleza.api.iot.IotAction;
import net.alleza.api.iot.PullConfig;
import net.alleza.api.iot.Thing;
import net.alleza.api.iot.ThingCreate;
import net.alleza.api.iot.ThingUpdate;
import net.alleza.api.iot.data.LmValue;
import net.alleza.api.stats.Stats;
import net.alleza.api.user.User;

public interface ServiceIot {
	
	public Thing itemCreate(ThingCreate thing);
	
	public Thing itemUpdate(long itemId, ThingUpdate update);
	
	public void itemDelete(long itemId);
	
	public Collection<User> itemSharesUpdate(long itemId, Collection<User> users);
	
	public PullConfig itemPullConfigUpdate(long itemId, PullConfig config);
	
	public IotAction itemActionUpdate(long itemId, IotAction action);

	public Collection<User> itemShares(long itemId);
	
	public PullConfig itemPullConfig(long itemId);
	
	public IotAction itemAction(long itemId);
	
	public List<Thing> items(boolean Shares, boolean deleted);
	
	/**
	 * push addresses its target by a uid string and a topic, not by an item id like the other
	 * methods.
	 */
	public void push(String uid, String topic, String val);
		
	/**
	 * pull and control are the only members here declared to throw BackendEx.
	 */
	public void pull(long itemId) throws BackendEx;
	
	public LmValue control(long itemId, String val) throws BackendEx;
	
	public List<LmValue> getData(long thingId, Date from, Date to);
	
	/**
	 * The async form returns nothing and takes a force flag; dataAggregate returns the before and
	 * after counts.
	 */
	public void dataAggregateAsync(long thingId, DataAggregation config, boolean force);
	
	public DataAggregationResult dataAggregate(long itemId, DataAggregation config);
	
	public void deleteAll();
	
	public void initSchedulerJobs();
	
	
	public Collection<Stats> stats();
	
	public Collection<Stats> stats(long itemId);
	
}
