package net.alleza.core.legacy;

/**
 * Lists each value kind with the LmValue class that carries it, so getClazz maps a kind to its
 * class, e.g. NUMBER to LmNumber.
 */
public enum LmValueType {
	FIRE(LmFire.class),
	BOOLEAN(LmBoolean.class),
	NUMBER(LmNumber.class),
	STRING(LmString.class),
	COORDINATE(LmCoordinate.class);
	
	private Class<? extends LmValue> clazz;

	private LmValueType(Class<? extends LmValue> clazz) {
		this.clazz = clazz;
	}

	public Class<? extends LmValue> getClazz() {
		return clazz;
	}
}
