/*
 * Maps a percent control on the thing table under type "controlpercent"; it uses the same LmNumber
 * and IotDataNumberInt types as ControlNumberInt, so only the discriminator tells them apart.
 */
package net.alleza.core.legacy;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity(name = "ControlPercent")
@DiscriminatorValue(value = "controlpercent")
public class ControlPercentInt extends ThingInt {

	private static final long serialVersionUID = -576863304960979278L;

	@Override
	public Class<? extends LmValue> getDataType() {
		return LmNumber.class;
	}

	@Override
	public boolean isControl() {
		return true;
	}

	@Override
	public Class<? extends IotDataInt> getDataTypeInt() {
		return IotDataNumberInt.class;
	}

}
