package net.alleza.web.upnp.model.contentdirectory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "sortCaps"
})
@XmlRootElement(name = "GetSortCapabilitiesResponse")
public class GetSortCapabilitiesResponse {

    @XmlElement(name = "SortCaps", required = true)
    protected String sortCaps;

    /**
     * Obtiene el valor de la propiedad sortCaps.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSortCaps() {
        return sortCaps;
    }

    /**
     * Define el valor de la propiedad sortCaps.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSortCaps(String value) {
        this.sortCaps = value;
    }

}
