/*
 * Base for the per-type sensor data handlers. Each subclass names its entity class, a parser and a
 * mapper to API values, and the shared methods pass that class to DaoIotData so one DAO serves
 * every data type. sensorAggregate dispatches on the aggregation mode: both delete modes run
 * through generic aggregators for any type, while SUM and AVERAGE reject with AGR_MODE_NUMBER_ONLY
 * unless a subclass overrides them. The injected DAO and object mapper are shared by all
 * subclasses.
 */
package net.alleza.core.iot.handler;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.alleza.api.iot.DataAggregation;
import net.alleza.api.iot.data.LmValue;
import net.alleza.api.iot.data.LmValueType;
import net.alleza.api.stats.Stats;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.iot.DataAggregationResult;
import net.alleza.core.api.iot.ValidationIotMsg;
import net.alleza.core.iot.aggregate.SensorDataAggregatorDeleteAll;
import net.alleza.core.iot.aggregate.SensorDataAggregatorDeleteSame;
import net.alleza.core.iot.dao.DaoIotData;
import net.alleza.core.iot.model.IotDataInt;
import net.alleza.core.iot.model.ThingInt;
import net.alleza.core.user.model.UserInt;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public abstract class DataHandler {

	@Autowired
	protected DaoIotData daoSensorData;
	
	/**
	 * The "objectMapperPlain" bean is what each subclass's create uses to parse raw payloads.
	 */
	@Autowired @Qualifier("objectMapperPlain")
	protected ObjectMapper objectMapper;
	
	/**
	 * Builds an entity for the thing from a raw payload; the shown implementations fill it in but
	 * do not persist it.
	 */
	public abstract IotDataInt create(ThingInt thing, String data) throws ValidationException;

	public abstract Class<? extends IotDataInt> getSensorDataClass();
	
	public abstract Function<IotDataInt, LmValue> getMapper();
	
	// API
	
	public List<IotDataInt> findByIot(ThingInt iot, Date from, Date to) {
		return daoSensorData.findByThing(getSensorDataClass(), iot, from, to);
	}
	
	public IotDataInt findLastByIot(ThingInt iot) {
		return daoSensorData.findLastByThing(getSensorDataClass(), iot);
	}
	
	public void deleteAllData(ThingInt iot) {
		daoSensorData.deleteByIot(getSensorDataClass(), iot);
	}

	/**
	 * A mode outside the four cases falls past the switch to the IllegalArgumentException; a null
	 * mode throws NullPointerException at the switch itself.
	 */
	public DataAggregationResult sensorAggregate(ThingInt iot, DataAggregation sensorAggregation) throws ValidationException {
		switch (sensorAggregation.getMode()) {
			case DELETE_ALL: return sensorAggregateDeleteAll(iot, sensorAggregation);
			case DELETE_SAME: return sensorAggregateDeleteSame(iot, sensorAggregation);
			case AVERAGE: return sensorAggregateAverage(iot, sensorAggregation);
			case SUM: return sensorAggregateSum(iot, sensorAggregation);
		}
		throw new IllegalArgumentException("Unknown SensorDataAggregationMode: " + sensorAggregation.getMode());
	}
	
	protected DataAggregationResult sensorAggregateDeleteAll(ThingInt iot, DataAggregation sensorAggregation) throws ValidationException {
		return new SensorDataAggregatorDeleteAll(getSensorDataClass(), iot, sensorAggregation, daoSensorData).execute();
	}
	
	protected DataAggregationResult sensorAggregateDeleteSame(ThingInt iot, DataAggregation sensorAggregation) throws ValidationException {
		return new SensorDataAggregatorDeleteSame(getSensorDataClass(), iot, sensorAggregation, daoSensorData).execute();
	}

	/**
	 * Non-numeric types keep this default; DataNumberHandler overrides both SUM and AVERAGE.
	 */
	protected DataAggregationResult sensorAggregateSum(ThingInt iot, DataAggregation sensorAggregation) throws ValidationException {
		throw new ValidationException(ValidationIotMsg.AGR_MODE_NUMBER_ONLY);
	}

	protected DataAggregationResult sensorAggregateAverage(ThingInt iot, DataAggregation sensorAggregation) throws ValidationException {
		throw new ValidationException(ValidationIotMsg.AGR_MODE_NUMBER_ONLY);
	}
	
	/**
	 * The stat is named after the entity's simple class name, for example "IotDataBooleanInt" for
	 * the boolean handler.
	 */
	public Stats countItems(UserInt user) {
		Stats result = new Stats();
		result.setCount(daoSensorData.countItems(getSensorDataClass(), user));
		result.setName(getSensorDataClass().getSimpleName());
		return result;
	}
	
	// MAPPERS
	
	public LmValue mapSensorData(IotDataInt from) {
		// A null reading maps to null instead of reaching the subclass mapper, whose casts and
		// getters would fail on it.
		if(from == null) {
			return null;
		}
		return getMapper().apply(from);
	}
	
	/**
	 * Each element passes through the subclass mapper, keeping list order.
	 */
	public List<LmValue> mapSensorDatas(List<IotDataInt> from, LmValueType type) {
		return from
			.stream()
			.map(getMapper())
			.collect( Collectors.toList());
	}
}
