package net.alleza.web.upnp.model.contentdirectory;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "BrowseFlag")
@XmlEnum
public enum BrowseFlag {

    @XmlEnumValue("BrowseMetadata")
    BROWSE_METADATA,
    @XmlEnumValue("BrowseDirectChildren")
    BROWSE_DIRECT_CHILDREN

}
