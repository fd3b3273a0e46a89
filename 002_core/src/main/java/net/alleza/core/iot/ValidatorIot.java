/*
 * Static checks that run on API input before the service loads or changes anything, each failing
 * rule throwing ValidationException with a message constant. Create input goes through the update
 * rules plus a type check. Pull and control configs share one action check that differs only in
 * whether HTTP URLs must parse.
 */
package net.alleza.core.iot;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alleza.api.common.KeyValueString;
import net.alleza.api.iot.DataAggregation;
import net.alleza.api.iot.IotAction;
import net.alleza.api.iot.PullConfig;
import net.alleza.api.iot.ThingCreate;
import net.alleza.api.iot.ThingUpdate;
import net.alleza.api.iot.action.Action;
import net.alleza.api.iot.action.ActionHttpGet;
import net.alleza.api.iot.action.ActionHttpPost;
import net.alleza.api.iot.action.ActionUdp;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.ValidationGenericMsg;
import net.alleza.core.api.iot.ValidationIotMsg;
import net.alleza.core.common.ValidatorCommon;

import org.apache.commons.lang.StringUtils;

public abstract class ValidatorIot {

	/**
	 * Letters, digits and hyphens only. The minimum length of 10 is enforced separately. Example:
	 * "sensor-0001" (11 chars) passes, while "sensor_0001" fails on the underscore.
	 */
	private static Pattern SENSOR_UID_PATTERN = Pattern.compile("[0-9a-zA-Z\\-]*");
	
	public static final void validate(ThingCreate o) throws ValidationException {
		// Update rules run first, so a create with an empty name reports the name error before a
		// missing type.
		validate((ThingUpdate)o);
		if (o.getType() == null) throw new ValidationException(ValidationIotMsg.TYPE_EMPTY);
	}
	
	public static final void validate(ThingUpdate o) throws ValidationException {
		if (StringUtils.isEmpty(o.getName())) throw new ValidationException(ValidationGenericMsg.NAME_EMPTY);
		if (o.getUnit() == null) throw new ValidationException(ValidationIotMsg.UNIT_EMPTY);
		if (StringUtils.isEmpty(o.getUid())) throw new ValidationException(ValidationIotMsg.UID_EMPTY);
		
		Matcher m = SENSOR_UID_PATTERN.matcher(o.getUid());
		if (o.getUid().length() < 10 || !m.matches()) throw new ValidationException(ValidationIotMsg.UID_INVALID);
		
		// A null option list is allowed. Each entry present needs a non-empty key and value.
		if (o.getSelectStringOptions() != null){
			for(KeyValueString cso:o.getSelectStringOptions()){
				if (StringUtils.isEmpty(cso.getKey())){
					throw new ValidationException(ValidationGenericMsg.KEY_EMPTY);
				}
				
				if (StringUtils.isEmpty(cso.getValue())){
					throw new ValidationException(ValidationIotMsg.VALUE_EMPTY);
				}
			}
		}
	}
	
	public static final void validate(DataAggregation sensorAggregation) throws ValidationException {
		if (sensorAggregation.getMode() == null) throw new ValidationException(ValidationIotMsg.AGR_MODE_EMPTY);
	}
	
	public static final void validate(PullConfig sensorDetails) throws ValidationException {
		// Cron is optional and is checked only when given.
		if (sensorDetails.getCron() != null){
			ValidatorCommon.validateCron(sensorDetails.getCron());
		}
		
		validate(sensorDetails.getAction(), false);
	}
	
	public static final void validate(IotAction controlDetails) throws ValidationException {
		validate(controlDetails.getAction(), true);
	}
	
	/**
	 * A null action passes. When variablified is true, as for control actions, HTTP URLs are only
	 * checked for emptiness. Action types other than the three listed throw
	 * UnsupportedOperationException rather than ValidationException.
	 */
	private static final void validate(Action action, boolean variablified) throws ValidationException {
		if (action == null) return;
		
		if (action instanceof ActionHttpGet){
			ActionHttpGet a = (ActionHttpGet)action;
			validateUrl(a.getUrl(), variablified);
		}else if (action instanceof ActionHttpPost){
			ActionHttpPost a = (ActionHttpPost)action;
			validateUrl(a.getUrl(), variablified);
		}else if (action instanceof ActionUdp){
			ActionUdp a = (ActionUdp)action;
			validateUrl(a.getHost(), a.getPort());
		}else{
			throw new UnsupportedOperationException("NOT YET");
		}
	}
	
	private static void validateUrl(String host, int port) throws ValidationException{
		if (StringUtils.isEmpty(host)){
			throw new ValidationException(ValidationGenericMsg.URL_INVALID);
		}
		
		// Accepts ports 1 to 65535, so both 0 and 65536 fail with URL_INVALID.
		if (port <= 0 || port > 65535){
			throw new ValidationException(ValidationGenericMsg.URL_INVALID);
		}
	}
	
	private static void validateUrl(String url, boolean variablified) throws ValidationException{
		if (StringUtils.isEmpty(url)){
			throw new ValidationException(ValidationGenericMsg.URL_INVALID);
		}
		
		if (!variablified){
			try {
				URL u = new URL(url);
				u.toURI();
			} catch (MalformedURLException | URISyntaxException e) {
				throw new ValidationException(ValidationGenericMsg.URL_INVALID);
			}
		}
	}
	
}
