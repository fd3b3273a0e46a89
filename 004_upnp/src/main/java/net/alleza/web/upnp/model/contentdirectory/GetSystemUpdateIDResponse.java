/*
 * A JAXB response holding the single Id element, bound straight to its field.
 */
package net.alleza.web.upnp.model.contentdirectory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "id"
})
@XmlRootElement(name = "GetSystemUpdateIDResponse")
public class GetSystemUpdateIDResponse {

    // The schema type is unsignedInt but the field is a long, since values up to 4294967295 do not
    // fit a Java int; the setter does not check this range.
    @XmlElement(name = "Id")
    @XmlSchemaType(name = "unsignedInt")
    protected long id;

    /**
     * Obtiene el valor de la propiedad id.
     * 
     */
    public long getId() {
        return id;
    }

    /**
     * Define el valor de la propiedad id.
     * 
     */
    public void setId(long value) {
        this.id = value;
    }

}
