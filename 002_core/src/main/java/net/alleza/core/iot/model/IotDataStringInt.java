/*
 * A stored text reading whose hasSameValue compares val by content, treating null as its own
 * value.
 */
package net.alleza.core.iot.model;

public class IotDataStringInt extends IotDataInt {

	private static final long serialVersionUID = -4900851343287824906L;

	private String val;

	public String getVal() {
		return val;
	}

	public void setVal(String val) {
		this.val = val;
	}

	@Override
	public boolean hasSameValue(IotDataInt as) {
		if (as == null)
			return false;
		// The XOR is true when exactly one side is null, for example null against "on", which
		// counts as different. Two nulls fall through and count as the same.
		if (val == null ^ ((IotDataStringInt)as).getVal() == null)
			return false;
		if (val != null && !val.equals(((IotDataStringInt)as).getVal()))
			return false;
		return true;
	}

}
