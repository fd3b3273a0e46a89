/*
 * The JAXB registry for the ConnectionManager types. Each method returns a new, empty instance of
 * one request or response class.
 */
package net.alleza.web.upnp.model.connectionmanager;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public GetProtocolInfo createGetProtocolInfo() {
        return new GetProtocolInfo();
    }

    public GetProtocolInfoResponse createGetProtocolInfoResponse() {
        return new GetProtocolInfoResponse();
    }

    public GetCurrentConnectionIDs createGetCurrentConnectionIDs() {
        return new GetCurrentConnectionIDs();
    }

    public GetCurrentConnectionIDsResponse createGetCurrentConnectionIDsResponse() {
        return new GetCurrentConnectionIDsResponse();
    }

    public GetCurrentConnectionInfo createGetCurrentConnectionInfo() {
        return new GetCurrentConnectionInfo();
    }

    /**
     * The new instance starts with its ints at 0 and its references, such as ProtocolInfo and
     * Status, at null until they are set.
     */
    public GetCurrentConnectionInfoResponse createGetCurrentConnectionInfoResponse() {
        return new GetCurrentConnectionInfoResponse();
    }


}
