package net.alleza.web.upnp.model.contentdirectory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "objectID",
    "browseFlag",
    "filter",
    "startingIndex",
    "requestedCount",
    "sortCriteria"
})
@XmlRootElement(name = "Browse")
public class Browse {

    @XmlElement(name = "ObjectID", required = true)
    protected String objectID;
    @XmlElement(name = "BrowseFlag", required = true)
    @XmlSchemaType(name = "string")
    protected BrowseFlag browseFlag;
    @XmlElement(name = "Filter")
    protected String filter;
    @XmlElement(name = "StartingIndex")
    @XmlSchemaType(name = "unsignedInt")
    protected Long startingIndex;
    @XmlElement(name = "RequestedCount")
    @XmlSchemaType(name = "unsignedInt")
    protected Long requestedCount;
    @XmlElement(name = "SortCriteria")
    protected String sortCriteria;

    /**
     * Obtiene el valor de la propiedad objectID.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectID() {
        return objectID;
    }

    /**
     * Define el valor de la propiedad objectID.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectID(String value) {
        this.objectID = value;
    }

    /**
     * Obtiene el valor de la propiedad browseFlag.
     * 
     * @return
     *     possible object is
     *     {@link BrowseFlag }
     *     
     */
    public BrowseFlag getBrowseFlag() {
        return browseFlag;
    }

    /**
     * Define el valor de la propiedad browseFlag.
     * 
     * @param value
     *     allowed object is
     *     {@link BrowseFlag }
     *     
     */
    public void setBrowseFlag(BrowseFlag value) {
        this.browseFlag = value;
    }

    /**
     * Obtiene el valor de la propiedad filter.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Define el valor de la propiedad filter.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilter(String value) {
        this.filter = value;
    }

    /**
     * Obtiene el valor de la propiedad startingIndex.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getStartingIndex() {
        return startingIndex;
    }

    /**
     * Define el valor de la propiedad startingIndex.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setStartingIndex(Long value) {
        this.startingIndex = value;
    }

    /**
     * Obtiene el valor de la propiedad requestedCount.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getRequestedCount() {
        return requestedCount;
    }

    /**
     * Define el valor de la propiedad requestedCount.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setRequestedCount(Long value) {
        this.requestedCount = value;
    }

    /**
     * Obtiene el valor de la propiedad sortCriteria.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSortCriteria() {
        return sortCriteria;
    }

    /**
     * Define el valor de la propiedad sortCriteria.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSortCriteria(String value) {
        this.sortCriteria = value;
    }

}
