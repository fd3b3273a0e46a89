/*
 * Answers SOAP requests for three ConnectionManager:1 operations, which Spring Web Services routes
 * to a handler by the namespace and local name of the payload root. Each handler first runs the
 * inherited authorization check, logs the call at debug level, and then builds a fixed reply. No
 * connection state is kept, so the service never reports a current connection and every connection
 * lookup ends in an error.
 */
package net.alleza.web.upnp.endpoint;

import net.alleza.web.upnp.Loggy;
import net.alleza.web.upnp.endpoint.util.ProtocolInfo;
import net.alleza.web.upnp.model.connectionmanager.GetCurrentConnectionIDs;
import net.alleza.web.upnp.model.connectionmanager.GetCurrentConnectionIDsResponse;
import net.alleza.web.upnp.model.connectionmanager.GetCurrentConnectionInfo;
import net.alleza.web.upnp.model.connectionmanager.GetCurrentConnectionInfoResponse;
import net.alleza.web.upnp.model.connectionmanager.GetProtocolInfo;
import net.alleza.web.upnp.model.connectionmanager.GetProtocolInfoResponse;

import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class EndpointConnectionManager extends EndpointAbstract {

	/**
	 * Source comes from the toString() of a new ProtocolInfo, while Sink is set to an empty
	 * string, so the reply lists no sink protocols.
	 */
	@PayloadRoot(namespace = "urn:schemas-upnp-org:service:ConnectionManager:1", localPart = "GetProtocolInfo")
	@ResponsePayload
	public GetProtocolInfoResponse getProtocolInfo(@RequestPayload GetProtocolInfo request) {
		serviceSecurity.checkAuth();

		Loggy.SOAP.debug("CM GetProtocolInfo.");
		
		GetProtocolInfoResponse response = new GetProtocolInfoResponse();
		
		response.setSink("");
		response.setSource(new ProtocolInfo().toString());
		
		return response;
	}

	@PayloadRoot(namespace = "urn:schemas-upnp-org:service:ConnectionManager:1", localPart = "GetCurrentConnectionIDs")
	@ResponsePayload
	public GetCurrentConnectionIDsResponse getCurrentConnectionIDs(@RequestPayload GetCurrentConnectionIDs request) {
		serviceSecurity.checkAuth();

		Loggy.SOAP.debug("CM GetCurrentConnectionIDs.");
		
		GetCurrentConnectionIDsResponse response = new GetCurrentConnectionIDsResponse();
		
		// An empty ConnectionIDs string tells the caller that there are no current connections.
		response.setConnectionIDs("");
		
		return response;
	}

	/**
	 * No connection ids are ever handed out, so every request ends in UpnpException 706 with the
	 * message shown, whatever ConnectionID it carries. The requested id is only written to the
	 * debug log.
	 */
	@PayloadRoot(namespace = "urn:schemas-upnp-org:service:ConnectionManager:1", localPart = "GetCurrentConnectionInfo")
	@ResponsePayload
	public GetCurrentConnectionInfoResponse getCurrentConnectionInfo(@RequestPayload GetCurrentConnectionInfo request) {
		serviceSecurity.checkAuth();

		Loggy.SOAP.debug("CM GetCurrentConnectionInfo. ConnectionId: {}.", request.getConnectionID());
		
		throw new UpnpException(706, "Invalid connection reference.");
	}
	
}
