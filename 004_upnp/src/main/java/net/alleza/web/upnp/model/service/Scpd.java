package net.alleza.web.upnp.model.service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "specVersion",
    "actionList",
    "serviceStateTable"
})
@XmlRootElement(name = "scpd")
public class Scpd {

    @XmlElement(required = true)
    protected SpecVersion specVersion;
    protected ActionList actionList;
    @XmlElement(required = true)
    protected ServiceStateTable serviceStateTable;
    @XmlAttribute(name = "configId", required = true)
    protected String configId;

    /**
     * Gets the value of the specVersion property.
     * 
     */
    public SpecVersion getSpecVersion() {
        return specVersion;
    }

    /**
     * Sets the value of the specVersion property.
     * 
     */
    public void setSpecVersion(SpecVersion value) {
        this.specVersion = value;
    }

    /**
     * Gets the value of the actionList property.
     * 
     */
    public ActionList getActionList() {
        return actionList;
    }

    /**
     * Sets the value of the actionList property.
     * 
     */
    public void setActionList(ActionList value) {
        this.actionList = value;
    }

    /**
     * Gets the value of the serviceStateTable property.
     * 
     */
    public ServiceStateTable getServiceStateTable() {
        return serviceStateTable;
    }

    /**
     * Sets the value of the serviceStateTable property.
     * 
     */
    public void setServiceStateTable(ServiceStateTable value) {
        this.serviceStateTable = value;
    }

    /**
     * Gets the value of the configId property.
     * 
     */
    public String getConfigId() {
        return configId;
    }

    /**
     * Sets the value of the configId property.
     * 
     */
    public void setConfigId(String value) {
        this.configId = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "action"
    })
    public static class ActionList {

        @XmlElement(required = true)
        protected List<Action> action;

        /**
         * Gets the value of the action property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the action property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAction().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Action }
         * 
         * 
         */
        public List<Action> getAction() {
            if (action == null) {
                action = new ArrayList<>();
            }
            return this.action;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "stateVariable"
    })
    public static class ServiceStateTable {

        @XmlElement(required = true)
        protected List<StateVariable> stateVariable;

        /**
         * Gets the value of the stateVariable property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the stateVariable property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getStateVariable().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link StateVariable }
         * 
         * 
         */
        public List<StateVariable> getStateVariable() {
            if (stateVariable == null) {
                stateVariable = new ArrayList<>();
            }
            return this.stateVariable;
        }

    }

}
