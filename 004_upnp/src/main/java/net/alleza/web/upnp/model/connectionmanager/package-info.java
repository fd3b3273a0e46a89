/**
 * Binds every class in the package to the ConnectionManager namespace as the unprefixed default,
 * with qualified elements.
 */
@XmlSchema(namespace = "urn:schemas-upnp-org:service:ConnectionManager:1", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = @XmlNs(namespaceURI = "urn:schemas-upnp-org:service:ConnectionManager:1", prefix = ""))
package net.alleza.web.upnp.model.connectionmanager;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
