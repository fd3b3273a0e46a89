/*
 * Handler for select controls, which own a list of key/value options beyond the common thing
 * fields. Creation lets the base class persist the thing, then saves each requested option. Update
 * replaces the options by deleting the old ones and creating the new, and delete removes the
 * options before the thing. The mapper copies options in list order, then the common fields.
 */
package net.alleza.core.iot.handler;

import java.util.function.Function;

import net.alleza.api.common.KeyValueString;
import net.alleza.api.iot.ControlSelect;
import net.alleza.api.iot.Thing;
import net.alleza.api.iot.ThingCreate;
import net.alleza.api.iot.ThingUpdate;
import net.alleza.core.iot.model.ControlSelectInt;
import net.alleza.core.iot.model.ControlSelectOptionInt;
import net.alleza.core.iot.model.ThingInt;

public class IotHandlerControlSelect extends IotHandler {

	@Override
	public Class<? extends Thing> getTypeApi() {
		return ControlSelect.class;
	}

	@Override
	public Class<? extends ThingInt> getTypeInt() {
		return ControlSelectInt.class;
	}

	@Override
	public Function<ThingInt, Thing> getMapper() {
		return from -> {
			ControlSelect to = new ControlSelect();
			
			// The cast assumes the entity came from this handler's type, ControlSelectInt.
			ControlSelectInt fromreal = (ControlSelectInt)from;
			fromreal.getOptions().forEach( cso -> {
				KeyValueString too = new KeyValueString();
				too.setKey( cso.getKey());
				too.setValue( cso.getValue());
				to.getOptions().add(too);
			});
			
			mapCommon(from, to);
			return to;
		};
	}	
	
	@Override
	public ThingInt itemCreate(ThingCreate iotCreate) {
		// The cast holds because the base creates an instance of getTypeInt, which here is
		// ControlSelectInt.
		ControlSelectInt thing = (ControlSelectInt)super.itemCreate(iotCreate);
		
		// A null option list creates the control with no options, just as an empty one does.
		if(iotCreate.getSelectStringOptions() != null) {
			for(KeyValueString cso : iotCreate.getSelectStringOptions()) {
				ControlSelectOptionInt csoTo = new ControlSelectOptionInt();
				csoTo.setKey(cso.getKey());
				csoTo.setValue(cso.getValue());
				thing.getOptions().add(csoTo);
				
				// Each option is saved on its own after being added to the thing's list.
				daoGeneric.create(csoTo);
			}
		}
		
		return thing; 
	}
	
	@Override
	public void itemUpdate(ThingInt thing, ThingUpdate iotUpdate) {
		super.itemUpdate(thing, iotUpdate);
		
		ControlSelectInt csi = (ControlSelectInt)thing;
		// Old options are deleted and the list cleared before any new ones go in, so an update
		// with a null option list leaves the control with none.
		csi.getOptions().forEach( o -> daoGeneric.delete(o));
		csi.getOptions().clear();
		
		if(iotUpdate.getSelectStringOptions() != null) {
			for(KeyValueString cso : iotUpdate.getSelectStringOptions()) {
				ControlSelectOptionInt csoTo = new ControlSelectOptionInt();
				csoTo.setKey(cso.getKey());
				csoTo.setValue(cso.getValue());
				csi.getOptions().add(csoTo);
				
				daoGeneric.create(csoTo);
			}
		}
	}
	
	@Override
	public void itemDelete(ThingInt item) {
		ControlSelectInt csi = (ControlSelectInt)item;
		// Options are deleted first; the base then clears share links and deletes the thing.
		csi.getOptions().forEach( o -> daoGeneric.delete(o));
		csi.getOptions().clear();
		
		super.itemDelete(item);
	}
}
