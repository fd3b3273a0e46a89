/*
 * Fire value with no payload besides the inherited ts, reporting type FIRE.
 */
package net.alleza.core.legacy;

public class LmFire extends LmValue {

	@Override
	public String toString() {
		return "LmFire [ts=" + ts + "]";
	}

	@Override
	public LmValueType getType() {
		return LmValueType.FIRE;
	}
	
}
