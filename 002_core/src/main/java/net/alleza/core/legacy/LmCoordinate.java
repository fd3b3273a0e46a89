package net.alleza.core.legacy;

public class LmCoordinate extends LmValue {

	@Override
	public LmValueType getType() {
		return LmValueType.COORDINATE;
	}

}
