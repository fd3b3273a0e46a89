/*
 * The internal model of a select control. It stores string values (LmString, IotDataStringInt) and
 * holds the set of options that can be chosen.
 */
package net.alleza.core.iot.model;

import java.util.HashSet;
import java.util.Set;

import net.alleza.api.iot.data.LmString;
import net.alleza.api.iot.data.LmValue;

public class ControlSelectInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	/**
	 * This starts empty rather than null. getOptions returns the live set, so callers' changes
	 * apply directly, and setOptions replaces the whole set.
	 */
	private Set<ControlSelectOptionInt> options = new HashSet<>();

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmString.class;
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataStringInt.class;
	}

	public Set<ControlSelectOptionInt> getOptions() {
		return options;
	}

	public void setOptions(Set<ControlSelectOptionInt> options) {
		this.options = options;
	}

	@Override
	public boolean isControl() {
		return true;
	}

}
