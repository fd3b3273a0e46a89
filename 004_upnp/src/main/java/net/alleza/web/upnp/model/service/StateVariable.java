package net.alleza.web.upnp.model.service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for stateVariable complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stateVariable", propOrder = {
    "name",
    "dataType",
    "defaultValue",
    "allowedValueList",
    "allowedValueRange"
})
public class StateVariable {

    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected DataType dataType;
    protected String defaultValue;
    protected AllowedValueList allowedValueList;
    protected AllowedValueRange allowedValueRange;
    @XmlAttribute(name = "sendEvents")
    protected String sendEvents;
    @XmlAttribute(name = "multicast")
    protected String multicast;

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
     * Gets the value of the dataType property.
     * 
     */
    public DataType getDataType() {
        return dataType;
    }

    /**
     * Sets the value of the dataType property.
     * 
     */
    public void setDataType(DataType value) {
        this.dataType = value;
    }

    /**
     * Gets the value of the defaultValue property.
     * 
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Sets the value of the defaultValue property.
     * 
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * Gets the value of the allowedValueList property.
     * 
     */
    public AllowedValueList getAllowedValueList() {
        return allowedValueList;
    }

    /**
     * Sets the value of the allowedValueList property.
     * 
     */
    public void setAllowedValueList(AllowedValueList value) {
        this.allowedValueList = value;
    }

    /**
     * Gets the value of the allowedValueRange property.
     * 
     */
    public AllowedValueRange getAllowedValueRange() {
        return allowedValueRange;
    }

    /**
     * Sets the value of the allowedValueRange property.
     * 
     */
    public void setAllowedValueRange(AllowedValueRange value) {
        this.allowedValueRange = value;
    }

    /**
     * Gets the value of the sendEvents property.
     * 
     */
    public String getSendEvents() {
        if (sendEvents == null) {
            return "1";
        } else {
            return sendEvents;
        }
    }

    /**
     * Sets the value of the sendEvents property.
     * 
     */
    public void setSendEvents(String value) {
        this.sendEvents = value;
    }

    /**
     * Gets the value of the multicast property.
     * 
     */
    public String getMulticast() {
        if (multicast == null) {
            return "0";
        } else {
            return multicast;
        }
    }

    /**
     * Sets the value of the multicast property.
     * 
     */
    public void setMulticast(String value) {
        this.multicast = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "allowedValue"
    })
    public static class AllowedValueList {

        @XmlElement(required = true)
        protected List<String> allowedValue;

        /**
         * Gets the value of the allowedValue property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the allowedValue property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAllowedValue().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link String }
         * 
         * 
         */
        public List<String> getAllowedValue() {
            if (allowedValue == null) {
                allowedValue = new ArrayList<>();
            }
            return this.allowedValue;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "minimum",
        "maximum",
        "step"
    })
    public static class AllowedValueRange {

        protected double minimum;
        protected double maximum;
        protected Double step;

        /**
         * Gets the value of the minimum property.
         * 
         */
        public double getMinimum() {
            return minimum;
        }

        /**
         * Sets the value of the minimum property.
         * 
         */
        public void setMinimum(double value) {
            this.minimum = value;
        }

        /**
         * Gets the value of the maximum property.
         * 
         */
        public double getMaximum() {
            return maximum;
        }

        /**
         * Sets the value of the maximum property.
         * 
         */
        public void setMaximum(double value) {
            this.maximum = value;
        }

        /**
         * Gets the value of the step property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getStep() {
            return step;
        }

        /**
         * Sets the value of the step property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setStep(Double value) {
            this.step = value;
        }

    }

}
