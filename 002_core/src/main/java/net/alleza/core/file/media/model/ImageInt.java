/*
 * Maps an image file as a FileInt row with discriminator value image, adding two coordinates and
 * an orientation, reporting its type as IMAGE and building its search text from the name alone.
 */
package net.alleza.core.file.media.model;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import net.alleza.api.file.FileType;
import net.alleza.core.file.model.FileInt;

@Entity(name = "Image")
@DiscriminatorValue(value = "image")
public class ImageInt extends FileInt {

	private static final long serialVersionUID = 8065210591514971967L;
	/**
	 * The coordinates and orientation are primitives, so an image that never had them set carries
	 * 0 rather than null.
	 */
	@Column(name = "locx", nullable = true)
	private double locX;

	@Column(name = "locy", nullable = true)
	private double locY;

	@Column(name = "orientation", nullable = true)
	private int orientation;

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public double getLocX() {
		return locX;
	}

	public void setLocX(double locX) {
		this.locX = locX;
	}

	public double getLocY() {
		return locY;
	}

	public void setLocY(double locY) {
		this.locY = locY;
	}

	@Override
	public FileType type() {
		return FileType.IMAGE;
	}

	@Override
	public void refreshSearcher() {
		// searcher and name are inherited from FileInt, and only the name feeds the search text.
		searcher = name;
	}

	@Override
	public String toString() {
		return "Image" + " [" + "id=" + getId() + ", toString()=" + super.toString() + ", locX=" + locX + ", locY=" + locY
				+ ", invalid=" + invalid + ", orientation=" + orientation + "]";
	}
}
