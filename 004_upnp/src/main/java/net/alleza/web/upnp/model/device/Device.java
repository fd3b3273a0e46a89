/*
 * Models the device element of a device description, bound field by field with JAXB. Scalar text
 * fields hold identity, model and URL data. Two nested wrapper classes hold repeated icon and
 * service entries, each exposed through a lazily created live list. Root embeds one Device, and
 * the package's namespace settings qualify each child element.
 */
package net.alleza.web.upnp.model.device;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists Java field names, not XML names, so udn and upc appear here although they
 * serialize as UDN and UPC. Any new bound field must be added here too, or JAXB rejects the
 * mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "device", propOrder = { "deviceType", "friendlyName", "manufacturer",
		"manufacturerURL", "modelDescription", "modelName", "modelNumber",
		"modelURL", "serialNumber", "udn", "upc", "iconList", "serviceList",
		"presentationURL" })
public class Device {

	// required=true only shapes the derived schema; JAXB does not enforce it when marshalling, so
	// a null field is simply left out.
	@XmlElement(required = true)
	protected String deviceType;
	@XmlElement(required = true)
	protected String friendlyName;
	@XmlElement(required = true)
	protected String manufacturer;
	// Optional elements: a null value is omitted from the output.
	protected String manufacturerURL;
	protected String modelDescription;
	@XmlElement(required = true)
	protected String modelName;
	protected String modelNumber;
	protected String modelURL;
	protected String serialNumber;
	// Field udn maps to element UDN; the getter and setter use the XML spelling instead.
	@XmlElement(name = "UDN", required = true)
	protected String udn;
	@XmlElement(name = "UPC")
	protected String upc;
	// Optional wrapper: it stays null unless set, and then no iconList element is written.
	protected Device.IconList iconList;
	@XmlElement(required = true)
	protected Device.ServiceList serviceList;
	protected String presentationURL;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String value) {
		this.deviceType = value;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String value) {
		this.friendlyName = value;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String value) {
		this.manufacturer = value;
	}

	public String getManufacturerURL() {
		return manufacturerURL;
	}

	public void setManufacturerURL(String value) {
		this.manufacturerURL = value;
	}

	public String getModelDescription() {
		return modelDescription;
	}

	public void setModelDescription(String value) {
		this.modelDescription = value;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String value) {
		this.modelName = value;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String value) {
		this.modelNumber = value;
	}

	public String getModelURL() {
		return modelURL;
	}

	public void setModelURL(String value) {
		this.modelURL = value;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String value) {
		this.serialNumber = value;
	}

	public String getUDN() {
		return udn;
	}

	public void setUDN(String value) {
		this.udn = value;
	}

	public String getUPC() {
		return upc;
	}

	public void setUPC(String value) {
		this.upc = value;
	}

	public Device.IconList getIconList() {
		return iconList;
	}

	public void setIconList(Device.IconList value) {
		this.iconList = value;
	}

	public Device.ServiceList getServiceList() {
		return serviceList;
	}

	public void setServiceList(Device.ServiceList value) {
		this.serviceList = value;
	}

	public String getPresentationURL() {
		return presentationURL;
	}

	public void setPresentationURL(String value) {
		this.presentationURL = value;
	}

	// Wrapper for the iconList element: an anonymous type holding repeated icon children in
	// document order.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "icon" })
	public static class IconList {

		@XmlElement(required = true)
		protected List<Icon> icon;

		// Creates the list on first call and returns the live instance. There is no setter, so
		// callers add icons to the returned list.
		public List<Icon> getIcon() {
			if (icon == null) {
				icon = new ArrayList<Icon>();
			}
			return this.icon;
		}

	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "service" })
	public static class ServiceList {

		@XmlElement(required = true)
		protected List<Service> service;

		// Same lazy pattern as IconList: the returned list is the field itself, so changes go
		// straight into the marshalled output.
		public List<Service> getService() {
			if (service == null) {
				service = new ArrayList<Service>();
			}
			return this.service;
		}

	}

}
