/*
 * Top-level root element of a device description. It holds the spec version and one device, in
 * that order, plus a required configId attribute.
 */
package net.alleza.web.upnp.model.device;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "specVersion", "device" })
@XmlRootElement(name = "root")
public class Root {

	@XmlElement(required = true)
	protected SpecVersion specVersion;
	// The single Device; its icon and service wrappers hang beneath it.
	@XmlElement(required = true)
	protected Device device;
	// An attribute, not an element, so it stays unqualified despite the package's QUALIFIED
	// element form.
	@XmlAttribute(name = "configId", required = true)
	protected String configId;

	public SpecVersion getSpecVersion() {
		return specVersion;
	}

	public void setSpecVersion(SpecVersion value) {
		this.specVersion = value;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device value) {
		this.device = value;
	}

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String value) {
		this.configId = value;
	}

}
