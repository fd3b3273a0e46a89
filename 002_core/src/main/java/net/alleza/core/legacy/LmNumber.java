package net.alleza.core.legacy;

public class LmNumber extends LmValue {

	@Override
	public LmValueType getType() {
		return LmValueType.NUMBER;
	}

}
