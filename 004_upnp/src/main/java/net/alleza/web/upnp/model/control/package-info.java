/**
 * Sets the control namespace as default prefix; without QUALIFIED form, UPnPError's child elements
 * carry no namespace.
 */
@XmlSchema(namespace = "urn:schemas-upnp-org:control-1-0", xmlns = @XmlNs(namespaceURI = "urn:schemas-upnp-org:control-1-0", prefix = ""))
package net.alleza.web.upnp.model.control;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlSchema;
