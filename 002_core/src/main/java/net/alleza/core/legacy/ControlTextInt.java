/*
 * Maps a free-text control under type "controltext"; it uses the same LmString and
 * IotDataStringInt types as ControlSelectInt but has no option set.
 */
package net.alleza.core.legacy;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity(name = "ControlText")
@DiscriminatorValue(value = "controltext")
public class ControlTextInt extends ThingInt {

	private static final long serialVersionUID = 5759584859181959837L;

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

}
