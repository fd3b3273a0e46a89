package net.alleza.web.upnp.model.connectionmanager;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rcsID",
    "avTransportID",
    "protocolInfo",
    "peerConnectionManager",
    "peerConnectionID",
    "direction",
    "status"
})
@XmlRootElement(name = "GetCurrentConnectionInfoResponse")
public class GetCurrentConnectionInfoResponse {

    @XmlElement(name = "RcsID")
    protected int rcsID;
    @XmlElement(name = "AVTransportID")
    protected int avTransportID;
    @XmlElement(name = "ProtocolInfo", required = true)
    protected String protocolInfo;
    @XmlElement(name = "PeerConnectionManager", required = true)
    protected String peerConnectionManager;
    @XmlElement(name = "PeerConnectionID")
    protected int peerConnectionID;
    @XmlElement(name = "Direction", required = true)
    @XmlSchemaType(name = "string")
    protected Direction direction;
    @XmlElement(name = "Status", required = true)
    @XmlSchemaType(name = "string")
    protected ConnectionStatus status;

    /**
     * Obtiene el valor de la propiedad rcsID.
     * 
     */
    public int getRcsID() {
        return rcsID;
    }

    /**
     * Define el valor de la propiedad rcsID.
     * 
     */
    public void setRcsID(int value) {
        this.rcsID = value;
    }

	/**
     * Obtiene el valor de la propiedad avTransportID.
     * 
     */
    public int getAVTransportID() {
        return avTransportID;
    }

    /**
     * Define el valor de la propiedad avTransportID.
     * 
     */
    public void setAVTransportID(int value) {
        this.avTransportID = value;
    }

    /**
     * Obtiene el valor de la propiedad protocolInfo.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProtocolInfo() {
        return protocolInfo;
    }

    /**
     * Define el valor de la propiedad protocolInfo.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProtocolInfo(String value) {
        this.protocolInfo = value;
    }

    /**
     * Obtiene el valor de la propiedad peerConnectionManager.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPeerConnectionManager() {
        return peerConnectionManager;
    }

    /**
     * Define el valor de la propiedad peerConnectionManager.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPeerConnectionManager(String value) {
        this.peerConnectionManager = value;
    }

    /**
     * Obtiene el valor de la propiedad peerConnectionID.
     * 
     */
    public int getPeerConnectionID() {
        return peerConnectionID;
    }

    /**
     * Define el valor de la propiedad peerConnectionID.
     * 
     */
    public void setPeerConnectionID(int value) {
        this.peerConnectionID = value;
    }

    /**
     * Obtiene el valor de la propiedad direction.
     * 
     * @return
     *     possible object is
     *     {@link Direction }
     *     
     */
    public Direction getDirection() {
        return direction;
    }

    /**
     * Define el valor de la propiedad direction.
     * 
     * @param value
     *     allowed object is
     *     {@link Direction }
     *     
     */
    public void setDirection(Direction value) {
        this.direction = value;
    }

    /**
     * Obtiene el valor de la propiedad status.
     * 
     * @return
     *     possible object is
     *     {@link ConnectionStatus }
     *     
     */
    public ConnectionStatus getStatus() {
        return status;
    }

    /**
     * Define el valor de la propiedad status.
     * 
     * @param value
     *     allowed object is
     *     {@link ConnectionStatus }
     *     
     */
    public void setStatus(ConnectionStatus value) {
        this.status = value;
    }

}
