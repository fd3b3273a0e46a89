package net.alleza.core.legacy;

public class LmString extends LmValue {

	@Override
	public LmValueType getType() {
		return LmValueType.STRING;
	}

}
