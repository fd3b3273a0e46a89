/*
 * A stored boolean reading. hasSameValue is true only against another boolean reading that holds
 * the same val.
 */
package net.alleza.core.iot.model;

public class IotDataBooleanInt extends IotDataInt {
	
	private static final long serialVersionUID = -8244923005480504975L;
	
	private boolean val;

	public boolean isVal() {
		return val;
	}

	public void setVal(boolean val) {
		this.val = val;
	}

	@Override
	public boolean hasSameValue(IotDataInt as) {
		// A null argument counts as different. A non-boolean argument makes the cast throw
		// ClassCastException.
		if (as == null)
			return false;
		if (val != ((IotDataBooleanInt)as).isVal())
			return false;
		return true;
	}

}
