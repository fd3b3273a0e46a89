/*
 * Registry JAXB consults to instantiate the error payload type of this package.
 */
package net.alleza.web.upnp.model.control;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	
	public ObjectFactory() {
    }
	
	public UPnPError createUPnPError() {
        return new UPnPError();
    }
}
