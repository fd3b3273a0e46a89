/*
 * Unchecked exception carrying a UPnP error code and description, which UpnpExceptionResolver
 * marshals into the SOAP fault detail.
 */
package net.alleza.web.upnp.endpoint;

import net.alleza.web.upnp.model.control.UPnPError;

public class UpnpException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Built per exception and filled by both constructors.
	 */
	private UPnPError upnpError = new UPnPError();

	public UpnpException(int code, String desc) {
		upnpError.setErrorCode(code);
		upnpError.setErrorDescription(desc);
	}
	
	public UpnpException(int code, String desc, Throwable cause) {
		super(cause);
		upnpError.setErrorCode(code);
		upnpError.setErrorDescription(desc);
	}
	
	public UPnPError getUpnpError() {
		return upnpError;
	}
}
