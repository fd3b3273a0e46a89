package net.alleza.tools.im.model;

import java.util.Date;

/**
 * What identify reports about an image.
 */
public class ImageAnalysis {

	/** ImageMagick's format name, e.g. "JPEG". */
	private String codec;
	private int width;
	private int height;
	/** EXIF orientation, 0 if unknown. */
	private int orientation;
	/** EXIF time of creation, null if unknown. */
	private Date date;
	/** GPS position in degrees (S and W negative), 0 if unknown. */
	private double latitude;
	private double longitude;

	public String getCodec() {
		return codec;
	}

	public void setCodec(String codec) {
		this.codec = codec;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
