/*
 * Supplies one no-argument factory method per model class and nested list or range holder in this
 * package, each returning a new instance. The XmlRegistry annotation marks it as the factory JAXB
 * looks for when it builds a context for the package.
 */
package net.alleza.web.upnp.model.service;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public Scpd createScpd() {
        return new Scpd();
    }

    public StateVariable createStateVariable() {
        return new StateVariable();
    }

    public Action createAction() {
        return new Action();
    }

    public Device createDevice() {
        return new Device();
    }

    public SpecVersion createSpecVersion() {
        return new SpecVersion();
    }

    /**
     * Nested holder types get their own methods, named by joining the outer and inner class names,
     * so Scpd.ActionList becomes createScpdActionList.
     */
    public Scpd.ActionList createScpdActionList() {
        return new Scpd.ActionList();
    }

    public Scpd.ServiceStateTable createScpdServiceStateTable() {
        return new Scpd.ServiceStateTable();
    }

    public Service createService() {
        return new Service();
    }

    public Argument createArgument() {
        return new Argument();
    }

    public StateVariable.AllowedValueList createStateVariableAllowedValueList() {
        return new StateVariable.AllowedValueList();
    }

    public StateVariable.AllowedValueRange createStateVariableAllowedValueRange() {
        return new StateVariable.AllowedValueRange();
    }

    public Action.ArgumentList createActionArgumentList() {
        return new Action.ArgumentList();
    }

    public Device.ServiceList createDeviceServiceList() {
        return new Device.ServiceList();
    }

}
