package net.alleza.web.upnp.model.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "directionType")
@XmlEnum
public enum DirectionType {

    @XmlEnumValue("in")
    IN,
    @XmlEnumValue("out")
    OUT

}
