package net.alleza.web.upnp.model.service;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "major",
    "minor"
})
public class SpecVersion {

    protected int major;
    protected int minor;

    public void setMajor(int value) {
        this.major = value;
    }

    public void setMinor(int value) {
        this.minor = value;
    }

}
