package net.alleza.web.upnp.model.connectionmanager;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "Direction")
@XmlEnum
public enum Direction {

    @XmlEnumValue("Input")
    INPUT,
    @XmlEnumValue("Output")
    OUTPUT

}
