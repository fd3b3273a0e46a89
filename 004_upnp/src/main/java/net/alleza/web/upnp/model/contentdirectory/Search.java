package net.alleza.web.upnp.model.contentdirectory;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "containerID",
    "searchCriteria",
    "filter",
    "startingIndex",
    "requestedCount",
    "sortCriteria"
})
@XmlRootElement(name = "Search")
public class Search {

    @XmlElement(name = "ContainerID", required = true)
    protected String containerID;
    @XmlElement(name = "SearchCriteria", required = true)
    protected String searchCriteria;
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
     * Obtiene el valor de la propiedad containerID.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContainerID() {
        return containerID;
    }

    /**
     * Define el valor de la propiedad containerID.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContainerID(String value) {
        this.containerID = value;
    }

    /**
     * Obtiene el valor de la propiedad searchCriteria.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSearchCriteria() {
        return searchCriteria;
    }

    /**
     * Define el valor de la propiedad searchCriteria.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSearchCriteria(String value) {
        this.searchCriteria = value;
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
