/*
 * Maps a select control under type "controlselect": its value is an LmString stored as
 * IotDataStringInt readings, and it also owns a set of ControlSelectOptionInt choices kept in
 * their own table.
 */
package net.alleza.core.legacy;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;

@Entity(name = "ControlSelect")
@DiscriminatorValue(value = "controlselect")
public class ControlSelectInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;
	
	/**
	 * Options are linked through an fk_thing_id column on the option table that must be filled,
	 * and they load lazily, so reading them needs an open session; setOptions swaps the whole set
	 * reference rather than merging into it.
	 */
	@OneToMany(targetEntity = ControlSelectOptionInt.class, fetch = FetchType.LAZY)
	@JoinColumn(name = "fk_thing_id", referencedColumnName = "id", nullable = false)
	private Set<ControlSelectOptionInt> options = new HashSet<>();

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmString.class;
	}

	@Override
	public boolean isControl() {
		return true;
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
	
}
