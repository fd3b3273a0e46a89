/*
 * A stored fire reading that carries no value. hasSameValue is false for any argument, so no two
 * fire readings count as equal.
 */
package net.alleza.core.iot.model;

public class IotDataFireInt extends IotDataInt {

	private static final long serialVersionUID = 2750915450612185139L;

	@Override
	public boolean hasSameValue(IotDataInt as) {
		return false;
	}

}
