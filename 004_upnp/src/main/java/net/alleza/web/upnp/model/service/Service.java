package net.alleza.web.upnp.model.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for service complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "service", propOrder = {
    "serviceType",
    "serviceId",
    "scpdurl",
    "controlURL",
    "eventSubURL"
})
public class Service {

    @XmlElement(required = true)
    protected String serviceType;
    @XmlElement(required = true)
    protected String serviceId;
    @XmlElement(name = "SCPDURL", required = true)
    protected String scpdurl;
    @XmlElement(required = true)
    protected String controlURL;
    @XmlElement(required = true)
    protected String eventSubURL;

    /**
     * Gets the value of the serviceType property.
     * 
     */
    public String getServiceType() {
        return serviceType;
    }

    /**
     * Sets the value of the serviceType property.
     * 
     */
    public void setServiceType(String value) {
        this.serviceType = value;
    }

    /**
     * Gets the value of the serviceId property.
     * 
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * Sets the value of the serviceId property.
     * 
     */
    public void setServiceId(String value) {
        this.serviceId = value;
    }

    /**
     * Gets the value of the scpdurl property.
     * 
     */
    public String getSCPDURL() {
        return scpdurl;
    }

    /**
     * Sets the value of the scpdurl property.
     * 
     */
    public void setSCPDURL(String value) {
        this.scpdurl = value;
    }

    /**
     * Gets the value of the controlURL property.
     * 
     */
    public String getControlURL() {
        return controlURL;
    }

    /**
     * Sets the value of the controlURL property.
     * 
     */
    public void setControlURL(String value) {
        this.controlURL = value;
    }

    /**
     * Gets the value of the eventSubURL property.
     * 
     */
    public String getEventSubURL() {
        return eventSubURL;
    }

    /**
     * Sets the value of the eventSubURL property.
     * 
     */
    public void setEventSubURL(String value) {
        this.eventSubURL = value;
    }

}
