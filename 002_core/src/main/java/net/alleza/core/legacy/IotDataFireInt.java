/*
 * Stores fire readings in table iotdatafire; a fire event carries no value beyond thing, timestamp
 * and amount, so no comparison can match.
 */
package net.alleza.core.legacy;

import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

@Entity(name = "IotDataFireInt")
@Table(name = "iotdatafire", indexes = {@Index(name = "idx_iotdatafire_thing_ts", columnList = "fk_thing_id,ts")})
public class IotDataFireInt extends IotDataInt {

	private static final long serialVersionUID = 2750915450612185139L;

	@Override
	public boolean hasSameValue(IotDataInt as) {
		// Always false, so two fire readings never count as having the same value, even when both
		// are null-free and otherwise identical.
		return false;
	}
	
}
