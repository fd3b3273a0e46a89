package net.alleza.core.legacy;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.Table;

@Entity(name = "IotDataCoordinateInt")
@Table(name = "iotdatacoordinate", indexes = {@Index(name = "idx_iotdatacoordinate_thing_ts", columnList = "fk_thing_id,ts")})
public class IotDataCoordinateInt extends IotDataInt {

	private static final long serialVersionUID = 2270983263735101925L;

	@Column(name = "x", nullable = false)
	private double x;

	@Column(name = "y", nullable = false)
	private double y;

	@Override
	public boolean hasSameValue(IotDataInt as) {
		if (as == null) {
			return false;
		}
		IotDataCoordinateInt other = (IotDataCoordinateInt) as;
		return this.x == other.x && this.y == other.y;
	}

}
