/*
 * Base for per-kind thing handlers covering creation, update, deletion and mapping to API objects.
 * Subclasses supply the entity class, the API class and a mapper. itemCreate instantiates the
 * entity reflectively from getTypeInt, so that class needs an accessible no-arg constructor. Both
 * itemCreate and mapCommon read the current user from LimboSecurity, so they must run where a user
 * is logged in.
 */
package net.alleza.core.iot.handler;

import java.util.Date;
import java.util.function.Function;

import net.alleza.api.common.X;
import net.alleza.api.iot.Thing;
import net.alleza.api.iot.ThingCreate;
import net.alleza.api.iot.ThingUpdate;
import net.alleza.core.common.DaoGeneric;
import net.alleza.core.iot.dao.DaoThing;
import net.alleza.core.iot.model.ThingInt;
import net.alleza.core.security.LimboSecurity;
import net.alleza.core.user.MapperUser;
import net.alleza.core.user.model.UserInt;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class IotHandler {

	@Autowired
	private DaoThing daoThing;
	@Autowired
	protected DaoGeneric daoGeneric;
	
	public abstract Class<? extends Thing> getTypeApi();
	
	public abstract Class<? extends ThingInt> getTypeInt();
	
	public abstract Function<ThingInt, Thing> getMapper();
	
	// Methods to override for children
	
	public ThingInt itemCreate(ThingCreate iotCreate) {
		// The logged-in user becomes the owner of the new thing.
		UserInt user = LimboSecurity.getUser();
		ThingInt to = null;
		try {
			to = getTypeInt().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			e.printStackTrace();
		}
		to.setUser(user);
		to.setName(iotCreate.getName());
		to.setUid(iotCreate.getUid());
		to.setDateCreate(new Date());
		to.setPersistent(iotCreate.isPersistent());
		to.setUnit(iotCreate.getUnit());
		
		// Only creation and deletion call the DAO; itemUpdate only changes fields on the entity it
		// is given.
		daoThing.create(to);
		
		return to;
	}
	
	public void itemUpdate(ThingInt thing, ThingUpdate iotUpdate) {
		thing.setName(iotUpdate.getName());
		thing.setUid(iotUpdate.getUid());
		thing.setUnit(iotUpdate.getUnit());
		thing.setPersistent(iotUpdate.isPersistent());
	}
	
	public void itemDelete(ThingInt item) {
		// Share links are cleared before the thing itself is deleted.
		item.getUsers().clear();
		daoThing.delete(item);
	}
	
	// MAPPER
	
	protected void mapCommon(ThingInt from, Thing to) {
		UserInt user = LimboSecurity.getUser();
		to.setId( from.getId());
		to.setName( from.getName());
		to.setUid( from.getUid());
		to.setUnit( from.getUnit());
		to.setPersistent(from.isPersistent());
		
		X x = new X();
		x.setUser( MapperUser.mapUser( from.getUser()));
		// own compares the ids of the current user and the owner, edit and write both come from
		// isUserAllowedToWrite, and shared is true once any other user is linked.
		x.setOwn( user.getId() == from.getUser().getId());
		x.setEdit( from.isUserAllowedToWrite(user));
		x.setWrite( from.isUserAllowedToWrite(user));
		x.setShared( !from.getUsers().isEmpty());
		to.setX(x);
	}
}
