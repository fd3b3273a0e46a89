/*
 * Turns any exception thrown by a UPnP endpoint into a SOAP fault whose detail holds a UPnPError.
 * UpnpException keeps its own code, security exceptions become 606 and anything else becomes 501.
 */
package net.alleza.web.upnp.endpoint;

import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.SecurityUnauthorizedException;
import net.alleza.web.upnp.Loggy;
import net.alleza.web.upnp.model.control.UPnPError;

import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.EndpointExceptionResolver;
import org.springframework.ws.soap.SoapBody;
import org.springframework.ws.soap.SoapFault;
import org.springframework.ws.soap.SoapFaultDetail;
import org.springframework.ws.soap.SoapMessage;

public class UpnpExceptionResolver implements EndpointExceptionResolver {
	
	/**
	 * Built once in the constructor; a failure there stops the resolver from being created.
	 */
	private JAXBContext jaxbContextError;
	
	public UpnpExceptionResolver() {
		try {
			jaxbContextError = JAXBContext.newInstance(UPnPError.class);
		} catch (JAXBException e) {
			throw new InitializationException("Failed to create UPnP errorhandler. " + e.getMessage(), e);
		}
	}

	@Override
	public boolean resolveException(MessageContext messageContext, Object endpoint, Exception ex) {
		UpnpException ue = null;
		if (ex instanceof UpnpException) {
			ue = (UpnpException) ex;
			Loggy.SOAP.debug("UPnP action processing failed with Code: {}, Desc: {}.", ue.getUpnpError().getErrorCode(), ue.getUpnpError().getErrorDescription(), ue);
		} else if (ex instanceof SecurityForbiddenException || ex instanceof SecurityUnauthorizedException) {
			Loggy.SOAP.debug("UPnP action forbidden or unauthorized: {} -> {}.", ex.getClass().getName(), ex.getMessage());
			ue = new UpnpException(606, "The action requested requires authorization and the sender was not authorized.");
		} else {
			// The stack trace is logged only when debug logging is on; otherwise null is passed as
			// the last argument.
			Loggy.SOAP.warn("UPnP action processing failed with Unexcepted error: {} -> {}.", ex.getClass().getName(), ex.getMessage(), Loggy.SOAP.isDebugEnabled() ? ex : null);
			ue = new UpnpException(501, "Action failed.");
		}
		
		SoapMessage response = (SoapMessage) messageContext.getResponse();
		SoapBody body = response.getSoapBody();
		// The fault string is always "UPnPError"; the actual code and description travel only in
		// the detail element.
		SoapFault fault = body.addClientOrSenderFault("UPnPError", Locale.ENGLISH);
		SoapFaultDetail detail = fault.addFaultDetail();
		try {
			jaxbContextError.createMarshaller().marshal(ue.getUpnpError(), detail.getResult());
		} catch(JAXBException e) {
			// If marshalling fails, the fault is still sent, just without the UPnPError detail.
			Loggy.SOAP.warn("UPnp error occured but cannot generate proper message for client. {} -> {}.", e.getClass().getSimpleName(), e.getMessage());
		}
				
		return true;
	}

	
}
