package net.alleza.web.upnp.model.service;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "dataType")
@XmlEnum
public enum DataType {

    @XmlEnumValue("ui4")
    UI_4,
    @XmlEnumValue("i4")
    I_4,
    @XmlEnumValue("string")
    STRING,
    @XmlEnumValue("uri")
    URI

}
