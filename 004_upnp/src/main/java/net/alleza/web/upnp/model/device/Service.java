/*
 * Describes one service entry of a device: its type, its id and three URLs for description,
 * control and event subscription. Each is a required element, written in propOrder sequence.
 */
package net.alleza.web.upnp.model.device;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder names the field scpdurl, not the XML name SCPDURL. A renamed field must be renamed
 * here too, or JAXB rejects the mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "service", propOrder = { "serviceType", "serviceId", "scpdurl",
		"controlURL", "eventSubURL" })
public class Service {

	@XmlElement(required = true)
	protected String serviceType;
	@XmlElement(required = true)
	protected String serviceId;
	// The explicit name gives the all-caps SCPDURL element; the accessors mirror that spelling.
	@XmlElement(name = "SCPDURL", required = true)
	protected String scpdurl;
	@XmlElement(required = true)
	protected String controlURL;
	@XmlElement(required = true)
	protected String eventSubURL;

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String value) {
		this.serviceType = value;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String value) {
		this.serviceId = value;
	}

	public String getSCPDURL() {
		return scpdurl;
	}

	public void setSCPDURL(String value) {
		this.scpdurl = value;
	}

	public String getControlURL() {
		return controlURL;
	}

	public void setControlURL(String value) {
		this.controlURL = value;
	}

	public String getEventSubURL() {
		return eventSubURL;
	}

	public void setEventSubURL(String value) {
		this.eventSubURL = value;
	}

}
