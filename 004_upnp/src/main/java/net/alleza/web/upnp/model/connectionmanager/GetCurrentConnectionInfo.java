/*
 * A JAXB request holding the single ConnectionID argument, read and written straight through the
 * field because the access type is FIELD.
 */
package net.alleza.web.upnp.model.connectionmanager;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "connectionID"
})
@XmlRootElement(name = "GetCurrentConnectionInfo")
public class GetCurrentConnectionInfo {

    // This is a primitive int, so a missing ConnectionID element leaves it at 0, which cannot be
    // told apart from an explicit zero.
    @XmlElement(name = "ConnectionID")
    protected int connectionID;

    /**
     * Obtiene el valor de la propiedad connectionID.
     * 
     */
    public int getConnectionID() {
        return connectionID;
    }

    /**
     * Define el valor de la propiedad connectionID.
     * 
     */
    public void setConnectionID(int value) {
        this.connectionID = value;
    }

}
