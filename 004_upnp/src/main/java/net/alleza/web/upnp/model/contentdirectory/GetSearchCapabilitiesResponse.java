package net.alleza.web.upnp.model.contentdirectory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "searchCaps"
})
@XmlRootElement(name = "GetSearchCapabilitiesResponse")
public class GetSearchCapabilitiesResponse {

    @XmlElement(name = "SearchCaps", required = true)
    protected String searchCaps;

    /**
     * Obtiene el valor de la propiedad searchCaps.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSearchCaps() {
        return searchCaps;
    }

    /**
     * Define el valor de la propiedad searchCaps.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSearchCaps(String value) {
        this.searchCaps = value;
    }

}
