package net.alleza.web.upnp.model.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for argument complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "argument", propOrder = {
    "name",
    "direction",
    "retval",
    "relatedStateVariable"
})
public class Argument {

    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected DirectionType direction;
    protected Object retval;
    @XmlElement(required = true)
    protected String relatedStateVariable;

    /**
     * Gets the value of the name property.
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the direction property.
     * 
     */
    public DirectionType getDirection() {
        return direction;
    }

    /**
     * Sets the value of the direction property.
     * 
     */
    public void setDirection(DirectionType value) {
        this.direction = value;
    }

    /**
     * Gets the value of the retval property.
     * 
     */
    public Object getRetval() {
        return retval;
    }

    /**
     * Sets the value of the retval property.
     * 
     */
    public void setRetval(Object value) {
        this.retval = value;
    }

    /**
     * Gets the value of the relatedStateVariable property.
     * 
     */
    public String getRelatedStateVariable() {
        return relatedStateVariable;
    }

    /**
     * Sets the value of the relatedStateVariable property.
     * 
     */
    public void setRelatedStateVariable(String value) {
        this.relatedStateVariable = value;
    }

}
