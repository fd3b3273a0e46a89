/*
 * Binds one res element of an item: the resource locator as text content, plus protocol info and
 * optional size, duration and resolution attributes.
 */
package net.alleza.web.upnp.model.didl;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "res")
public class Res {

	// Text content of the element; no URI type is declared here, unlike AlbumArtURI.
	@XmlValue
	protected String value;
	// Required in the schema only; left null, it is simply not written.
	@XmlAttribute(name = "protocolInfo", required = true)
	protected String protocolInfo;
	// BigInteger covers the full unsignedLong range: 18446744073709551615 fits here but exceeds
	// Long.MAX_VALUE, 9223372036854775807.
	@XmlAttribute(name = "size")
	@XmlSchemaType(name = "unsignedLong")
	protected BigInteger size;
	// Duration and resolution are stored as raw strings and never parsed.
	@XmlAttribute(name = "duration")
	protected String duration;
	@XmlAttribute(name = "resolution")
	protected String resolution;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getProtocolInfo() {
		return protocolInfo;
	}

	public void setProtocolInfo(String value) {
		this.protocolInfo = value;
	}

	public BigInteger getSize() {
		return size;
	}

	public void setSize(BigInteger value) {
		this.size = value;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String value) {
		this.duration = value;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String value) {
		this.resolution = value;
	}

}
