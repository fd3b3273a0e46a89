package net.alleza.core.legacy;

import java.util.Date;

/** Value of a thing, by type (only the types are still used). */
public abstract class LmValue {

	protected Date ts;

	public abstract LmValueType getType();

}
