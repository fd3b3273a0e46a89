package net.alleza.core.legacy;

public class LmBoolean extends LmValue {

	@Override
	public LmValueType getType() {
		return LmValueType.BOOLEAN;
	}

}
