/*
 * Creates, updates, deletes and shares things, stores their incoming data, runs their pull and
 * control actions and keeps Quartz pull jobs in step with each thing's pull settings. Per-type
 * work goes to IotHandler and DataHandler objects, looked up by class in two maps that the setters
 * fill, so the setters must run before any method that needs a handler. Access to a stored thing
 * goes through getIotForRead or getIotForWrite, which load it and check the current user. Data
 * from push, pull and control all ends in saveDataAndUpdateCache, whose in-memory latest-value map
 * is what items reads back.
 */
package net.alleza.core.iot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.iot.DataAggregation;
import net.alleza.api.iot.IotAction;
import net.alleza.api.iot.PullConfig;
import net.alleza.api.iot.Thing;
import net.alleza.api.iot.ThingCreate;
import net.alleza.api.iot.ThingUpdate;
import net.alleza.api.iot.action.Action;
import net.alleza.api.iot.data.LmValue;
import net.alleza.api.stats.Stats;
import net.alleza.api.user.Authority;
import net.alleza.api.user.User;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.AlreadyExistingException;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.iot.BackendEx;
import net.alleza.core.api.iot.DataAggregationResult;
import net.alleza.core.api.iot.ServiceIot;
import net.alleza.core.api.iot.ValidationIotMsg;
import net.alleza.core.iot.dao.DaoIotData;
import net.alleza.core.iot.dao.DaoThing;
import net.alleza.core.iot.handler.DataHandler;
import net.alleza.core.iot.handler.IotHandler;
import net.alleza.core.iot.job.AggregateDataJob;
import net.alleza.core.iot.job.DataPullSchedulerJob;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;
import net.alleza.core.job.LimboRunnable;
import net.alleza.core.security.CheckAuth;
import net.alleza.core.security.CheckRole;
import net.alleza.core.security.CheckRoles;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.MapperUser;
import net.alleza.core.user.ServiceUserInternal;
import net.alleza.core.user.ValidatorUser;
import net.alleza.core.user.model.UserInt;
import net.alleza.core.utils.LimboTx;
import net.alleza.core.utils.ServiceUtils;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

@LimboTx
public class ServiceIotImpl implements ServiceIot {

	@Autowired private ServiceUserInternal serviceUserInternal;
	@Autowired private DaoThing daoThing;
	@Autowired private DaoIotData daoIotData;
	@Autowired private JsonMapper jsonMapper;
	
	private static final String SCHEDULER_GROUP_PULL = "IotPull";
	@Autowired private SchedulerFactoryBean schedulerFactoryBean;
	
	@Autowired private ActionExecutor actionExecutor;

	@Autowired @Qualifier("executorGeneral") private ExecutorService executor;
	
	// Cache of thing id to its latest data
	private Map<Long, IotDataInt> latestDataCache = new ConcurrentHashMap<>();

	/**
	 * Each IotHandler is stored under both its internal and its API class. Lookups therefore work
	 * with the runtime class of a stored ThingInt (update, delete, items) and with the type class
	 * from a ThingCreate (create). A missing key returns null.
	 */
	private Map<Class<?>,IotHandler> iotHandlers = new HashMap<>();
	
	/**
	 * Registers each handler under two keys. A later handler with the same key replaces the
	 * earlier one.
	 */
	public void setIotHandler(Collection<IotHandler> handlers){
		handlers.forEach(h -> {
			iotHandlers.put(h.getTypeInt(), h);
			iotHandlers.put(h.getTypeApi(), h);
		});
	}
	
	private IotHandler getIotHandler(Class<?> clazz){
		return iotHandlers.get(clazz);
	}
	
	/**
	 * Keyed by sensor data class and matched against ThingInt.getDataTypeInt(). stats iterates the
	 * values, so each registered handler adds one statistics entry.
	 */
	private Map<Class<?>,DataHandler> dataHandlers = new HashMap<>();
	
	public void setDataHandler(Collection<DataHandler> handlers){
		handlers.forEach(h -> {
			dataHandlers.put(h.getSensorDataClass(), h);
		});
	}
	
	private DataHandler getDataHandler(Class<?> clazz){
		return dataHandlers.get(clazz);
	}
	
	@Override
	@CheckRole(value=Authority.ROLE_WRITE)
	public Thing itemCreate(ThingCreate iotCreate) {
		ValidatorIot.validate(iotCreate);
		
		ThingInt existingIot = daoThing.getByUid(iotCreate.getUid());
		if (existingIot != null){
			throw new AlreadyExistingException(Item.THING, Property.UID, iotCreate.getUid());
		}
		
		IotHandler handler = getIotHandler(iotCreate.getType().getType());
		ThingInt iot = handler.itemCreate(iotCreate);
		
		return handler.getMapper().apply(iot);
	}
	
	@Override
	@CheckRole(value=Authority.ROLE_WRITE)
	public Thing itemUpdate(long iotId, ThingUpdate iotUpdate) {
		ValidatorIot.validate(iotUpdate);
		
		ThingInt thing = getIotForWrite(iotId);

		// The duplicate check skips the thing being updated, so saving it with its own UID is
		// allowed.
		ThingInt sensorWithSameUID = daoThing.getByUid(iotUpdate.getUid());
		if (sensorWithSameUID != null && iotId != sensorWithSameUID.getId()){
			throw new AlreadyExistingException(Item.THING, Property.UID, iotUpdate.getUid());
		}
		
		// Stored data is deleted only when a persistent thing becomes non-persistent. The opposite
		// switch leaves the data untouched.
		if (!iotUpdate.isPersistent() && thing.isPersistent()){
			// Sensor data was used -> make not persistent -> delete all data.
			DataHandler handler = getDataHandler(thing.getDataTypeInt());
			handler.deleteAllData(thing);
		}
		
		// The handler comes from the stored entity's class, not from the update.
		IotHandler handler = getIotHandler(thing.getClass());
		handler.itemUpdate(thing, iotUpdate);
		
		return handler.getMapper().apply(thing);
	}
	
	@Override
	@CheckRole(value=Authority.ROLE_WRITE)
	public void itemDelete(long iotId) {
		ThingInt thing = getIotForWrite(iotId);
		itemDelete(thing);
	}
	
	/**
	 * Order is data first, then the thing, then its pull job. Scheduler failures in scheduleDelete
	 * are logged, not thrown, so they cannot undo the delete. Shared by itemDelete(long) and
	 * deleteAll.
	 */
	private void itemDelete(ThingInt thing){
		DataHandler dataHandler = getDataHandler(thing.getDataTypeInt());
		dataHandler.deleteAllData(thing);
		
		IotHandler handler = getIotHandler(thing.getClass());
		handler.itemDelete(thing);
		
		scheduleDelete(thing);
	}

	@Override
	@CheckAuth
	public Collection<User> itemShares(long id) {
		// Only lists shares, yet it requires write access.
		ThingInt thing = getIotForWrite(id);
		return MapperUser.mapUsers(thing.getUsers());
	}

	@Override
	@CheckRole(value=Authority.ROLE_WRITE)
	public Collection<User> itemSharesUpdate(long id, Collection<User> shares) {
		ThingInt thing = getIotForWrite(id);
		ValidatorUser.validateUserShares(thing.getUser(), shares);
		
		Collection<UserInt> users = serviceUserInternal.getUsersByUsers(shares);
		// The share list is replaced, not merged. An empty collection removes every share.
		thing.getUsers().clear();
		users.forEach(u -> thing.addUser(u));

		return MapperUser.mapUsers(thing.getUsers());
	}
	
	@Override
	@CheckAuth
	public PullConfig itemPullConfig(long id) {
		ThingInt thing = getIotForWrite(id);
		PullConfig result = new PullConfig();
		result.setAction(jsonMapper.mapAction(thing.getPullAction()));
		result.setCron(thing.getPullCron());

		return result;
	}

	@Override
	@CheckRoles(value={Authority.ROLE_WRITE, Authority.ROLE_NETWORK})
	public PullConfig itemPullConfigUpdate(long id, PullConfig pullConfig) {
		ValidatorIot.validate(pullConfig);

		ThingInt thing = getIotForWrite(id);
		thing.setPullCron(pullConfig.getCron());
		thing.setPullAction(jsonMapper.mapAction(pullConfig.getAction()));
		// schedule always drops the old job first. If cron or action is now null, the thing is
		// left with no pull job.
		schedule(thing);
		
		// Re-reads the stored config, which loads the thing and checks write access again.
		return itemPullConfig(id);
	}

	@Override
	@CheckAuth
	public IotAction itemAction(long id) {
		ThingInt thing = getIotForWrite(id);
		IotAction result = new IotAction();
		result.setAction(jsonMapper.mapAction(thing.getDoAction()));
		return result;
	}

	@Override
	@CheckRoles(value={Authority.ROLE_WRITE, Authority.ROLE_NETWORK})
	public IotAction itemActionUpdate(long id, IotAction controlDetails) {
		ValidatorIot.validate(controlDetails);
		ThingInt thing = getIotForWrite(id);

		thing.setDoAction(jsonMapper.mapAction(controlDetails.getAction()));
		// Returns the caller's object, not a re-read of the stored action.
		return controlDetails;
	}
	
	@Override
	@CheckAuth
	public List<Thing> items(boolean hideOwn, boolean hideForeign) {
		List<ThingInt> result = new ArrayList<>();
		UserInt user = LimboSecurity.getUser();
		
		// Add my sensors
		if (!hideOwn) result.addAll(daoThing.getByUser(user));
		
		// Add share sensors
		if (!hideForeign) result.addAll(daoThing.getShared(user));
		
		List<Thing> mappedResult = new ArrayList<>();
		for(ThingInt iot:result){
			IotHandler handler = getIotHandler(iot.getClass());
			Thing mapped = handler.getMapper().apply(iot);
			mapped.setLast(getLastData(iot));
			mappedResult.add(mapped);
		}
		return mappedResult;
	}
	
	@Override
	public void push(String source, String itemUid, String data) {
		ThingInt thing = daoThing.getByUid(itemUid);
		if (thing == null){
			Loggy.FILE_IOT.warn("Received data from " + source + " for unknown sensor: " + itemUid + ".");
			throw new NotFoundException(Item.THING, Property.ID, itemUid);
		}
		Loggy.FILE_IOT.debug("Received data via " + source + ". Thing: " + thing + ", Value: " + data);
		DataHandler handler = getDataHandler(thing.getDataTypeInt());
		IotDataInt d = handler.create(thing, data);
		saveDataAndUpdateCache(thing, d);
	}

	@Override
	@CheckAuth
	public void pull(long id) throws ValidationException, BackendEx {
		ThingInt thing = getIotForRead(id);
		
		Action action = jsonMapper.mapAction(thing.getPullAction());
		if (action == null){
			throw new ValidationException(ValidationIotMsg.NO_ACTION);
		}
		
		String value = actionExecutor.executeFetch(action);
		DataHandler handler = getDataHandler(thing.getDataTypeInt());
		IotDataInt d = handler.create(thing, value);
		saveDataAndUpdateCache(thing, d);
	}

	@CheckAuth
	public List<LmValue> getData(long id, Date from, Date to){
		ThingInt iot = getIotForRead(id);
		DataHandler handler = getDataHandler(iot.getDataTypeInt());
		List<IotDataInt> sensorData = handler.findByIot(iot, from, to);
		return sensorData.stream().map(handler.getMapper()).collect(Collectors.toList());
	}
	
	/**
	 * Only persistent things are written to storage; others exist just in the cache. merge keeps
	 * whichever entry has the later timestamp. Example: cached 10:00 and new 09:55 keeps 10:00.
	 * Equal timestamps keep the cached entry, because before() is false.
	 */
	private IotDataInt saveDataAndUpdateCache(ThingInt thing, IotDataInt data){
		if (thing.isPersistent()){
			daoIotData.create(data);
		}
		
		latestDataCache.merge(thing.getId(), data,
				(cacheItem, newItem) -> cacheItem.getTs().before(newItem.getTs()) ? newItem : cacheItem);
		
		return data;
	}
	
	private LmValue getLastData(ThingInt iot){
		IotDataInt dataInt = getLastSensorDataInt(iot);
		if (dataInt == null) return null;
		DataHandler handler = dataHandlers.get(iot.getDataTypeInt());
		return handler.getMapper().apply(dataInt);
	}
	
	/**
	 * Storage is queried only for persistent things missing from the cache. A non-persistent thing
	 * yields null until data for it arrives through push, pull or control.
	 */
	private IotDataInt getLastSensorDataInt(ThingInt iot){
		if (iot.isPersistent() && !latestDataCache.containsKey(iot.getId())){
			DataHandler dataHandler = getDataHandler(iot.getDataTypeInt());
			IotDataInt sd = dataHandler.findLastByIot(iot);
			if (sd != null){
				latestDataCache.put(iot.getId(), sd);
			}
		}
		return latestDataCache.get(iot.getId());
	}

	@Override
	@CheckAuth
	public LmValue control(long id, String data) throws BackendEx {
		ThingInt thing = getIotForRead(id);
		Action controlAction = jsonMapper.mapAction(thing.getDoAction());
		
		if (controlAction == null){
			throw new ValidationException(ValidationIotMsg.NO_ACTION);
		}
		
		DataHandler handler = getDataHandler(thing.getDataTypeInt());
		IotDataInt d = handler.create(thing, data);
		LmValue result = handler.getMapper().apply(d);
		actionExecutor.execute(controlAction, result);
		saveDataAndUpdateCache(thing, d);
		
		return result;
	}
	
	/**
	 * Throws NotFoundException for an unknown id and SecurityForbiddenException when the current
	 * user may not read the thing.
	 */
	private ThingInt getIotForRead(long id){
		ThingInt sensor = daoThing.getByID(id);
		if (sensor == null){
			throw new NotFoundException(Item.THING, Property.ID, ""+id);
		}

		if (!sensor.isUserAllowedToRead(LimboSecurity.getUser())){
			throw new SecurityForbiddenException();
		}
		
		return sensor;
	}

	/**
	 * Same as getIotForRead, but checks write permission.
	 */
	private ThingInt getIotForWrite(long id){
		ThingInt sensor = daoThing.getByID(id);
		if (sensor == null){
			throw new NotFoundException(Item.THING, Property.ID, ""+id);
		}

		if (!sensor.isUserAllowedToWrite(LimboSecurity.getUser())){
			throw new SecurityForbiddenException();
		}
		
		return sensor;
	}

	/**
	 * The job key is the thing id as text in the "IotPull" group, the same key schedule builds. A
	 * missing job is not an error.
	 */
	private void scheduleDelete(ThingInt thing){
		JobKey jobKey = new JobKey(thing.getId()+"", SCHEDULER_GROUP_PULL);
		Scheduler scheduler = schedulerFactoryBean.getScheduler();
		try {
			JobDetail existingJob = scheduler.getJobDetail(jobKey);
			
			if (existingJob != null){
				scheduler.deleteJob(jobKey);
			}
		} catch (SchedulerException e) {
			Loggy.SYSTEM_SCHEDULER.warn("Cannot delete scheduler job for: " + thing + ". " + e.getMessage(), e);
		}
	}
	
	private void schedule(ThingInt thing){
		Loggy.SYSTEM_SCHEDULER.info("(Re)Initializing data pull for: " + thing);
		scheduleDelete(thing);

		// Triggers use their own group, "IotPullTriggers", keyed by the same thing id.
		TriggerKey triggerKey = new TriggerKey(thing.getId() + "", "IotPullTriggers");
		JobKey jobKey = new JobKey(thing.getId()+"", SCHEDULER_GROUP_PULL);

		Scheduler scheduler = schedulerFactoryBean.getScheduler();
		try{
			// Both cron and pull action must be set. Otherwise only the delete above takes effect.
			if (thing.getPullCron() != null && thing.getPullAction() != null){
				CronScheduleBuilder cronExp = CronScheduleBuilder.cronSchedule(thing.getPullCron());

				// pass user and thing to the job
				JobDetail jobDetail = JobBuilder.newJob(DataPullSchedulerJob.class).withIdentity(jobKey).build();
				// The job receives ids and the name, not entities, and must load what it needs
				// itself.
				jobDetail.getJobDataMap().put("userId", thing.getUser().getId());
				jobDetail.getJobDataMap().put("thingId", thing.getId());
				jobDetail.getJobDataMap().put("thingName", thing.getName());

				CronTrigger trigger = TriggerBuilder.newTrigger().withIdentity(triggerKey)
						.withSchedule(cronExp).build();

				scheduler.scheduleJob(jobDetail, trigger);
			}
		}catch(SchedulerException e){
			Loggy.SYSTEM_SCHEDULER.error("Error while (re)initialize data pull. SchedulerException: " + e.getMessage(), e);
		}
	}

	@Override
	@CheckRole(value=Authority.ROLE_WRITE)
	public DataAggregationResult dataAggregate(long id, DataAggregation sensorAggregation) {
		ValidatorIot.validate(sensorAggregation);
		ThingInt thing = getIotForWrite(id);
		
		DataHandler handler = getDataHandler(thing.getDataTypeInt());
		return handler.sensorAggregate(thing, sensorAggregation);
	}

	@Override
	@CheckRole(value=Authority.ROLE_WRITE)
	public void dataAggregateAsync(long id, DataAggregation sensorAggregation, boolean wait) {
		ValidatorIot.validate(sensorAggregation);
		ThingInt thing = getIotForWrite(id);
		
		UserInt user = LimboSecurity.getUser();
		LimboRunnable job = new AggregateDataJob(user.getId(), user.getId(), thing.getId(), sensorAggregation);
		ServiceUtils.startJob(executor, job, wait);
	}
	
	@Override
	public void initSchedulerJobs(){
		List<ThingInt> things = daoThing.getSchedulable();
		things.forEach(t -> schedule(t));
	}

	@Override
	@CheckRole(value=Authority.ROLE_WRITE)
	public void deleteAll() {
		// My things
		UserInt user = LimboSecurity.getUser();
		List<ThingInt> sensors = daoThing.getByUser(user);
		// Iterates over a copy, so the loop does not rely on the DAO list staying unchanged while
		// things are deleted.
		new ArrayList<>(sensors).forEach(s -> itemDelete(s));
		
		// Things shared with me
		daoThing.getShared(user).forEach(sens -> {
			Set<UserInt> users = new HashSet<>(sens.getUsers()); // Copy, as users are removed from the original set
			// Shared things are not deleted. Only the current user is removed from their user set,
			// and the copy lets that set be modified during the stream.
			users.stream().filter(usr -> usr.getId()==user.getId()).forEach(usr -> sens.getUsers().remove(usr));
		});	
	}
	
	@Override
	@CheckAuth
	public Collection<Stats> stats() {
		return stats(LimboSecurity.getUser());
	}

	@Override
	@CheckRole(value=Authority.ROLE_ADMINISTRATION)
	public Collection<Stats> stats(long userId) {
		// Admin-only variant for any user id.
		return stats(serviceUserInternal.getUserByID(userId));
	}
	
	/**
	 * The thing count comes first, followed by one entry per data handler in HashMap order, which
	 * is not defined.
	 */
	private Collection<Stats> stats(UserInt user){
		List<Stats> result = new ArrayList<>();
		
		result.add(daoThing.countItems(user));
		
		for(DataHandler handler: dataHandlers.values()){
			result.add(handler.countItems(user));
		}
		
		return result;
	}
	
}
