package net.alleza.web.upnp.model.contentdirectory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContentResponse", propOrder = {
    "result",
    "numberReturned",
    "totalMatches",
    "updateID"
})
@XmlSeeAlso({
    SearchResponse.class,
    BrowseResponse.class
})
public abstract class ContentResponse {

    @XmlElement(name = "Result", required = true)
    protected String result;
    @XmlElement(name = "NumberReturned")
    @XmlSchemaType(name = "unsignedInt")
    protected long numberReturned;
    @XmlElement(name = "TotalMatches")
    @XmlSchemaType(name = "unsignedInt")
    protected long totalMatches;
    @XmlElement(name = "UpdateID")
    @XmlSchemaType(name = "unsignedInt")
    protected long updateID;

    /**
     * Obtiene el valor de la propiedad result.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getResult() {
        return result;
    }

    /**
     * Define el valor de la propiedad result.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setResult(String value) {
        this.result = value;
    }

    /**
     * Obtiene el valor de la propiedad numberReturned.
     * 
     */
    public long getNumberReturned() {
        return numberReturned;
    }

    /**
     * Define el valor de la propiedad numberReturned.
     * 
     */
    public void setNumberReturned(long value) {
        this.numberReturned = value;
    }

    /**
     * Obtiene el valor de la propiedad totalMatches.
     * 
     */
    public long getTotalMatches() {
        return totalMatches;
    }

    /**
     * Define el valor de la propiedad totalMatches.
     * 
     */
    public void setTotalMatches(long value) {
        this.totalMatches = value;
    }

    /**
     * Obtiene el valor de la propiedad updateID.
     * 
     */
    public long getUpdateID() {
        return updateID;
    }

    /**
     * Define el valor de la propiedad updateID.
     * 
     */
    public void setUpdateID(long value) {
        this.updateID = value;
    }

}
