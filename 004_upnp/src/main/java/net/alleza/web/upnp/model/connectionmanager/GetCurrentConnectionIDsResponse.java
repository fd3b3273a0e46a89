package net.alleza.web.upnp.model.connectionmanager;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "connectionIDs"
})
@XmlRootElement(name = "GetCurrentConnectionIDsResponse")
public class GetCurrentConnectionIDsResponse {

    @XmlElement(name = "ConnectionIDs", required = true)
    protected String connectionIDs;

    /**
     * Obtiene el valor de la propiedad connectionIDs.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getConnectionIDs() {
        return connectionIDs;
    }

    /**
     * Define el valor de la propiedad connectionIDs.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setConnectionIDs(String value) {
        this.connectionIDs = value;
    }

}
