/**
 * Binds the package to the ContentDirectory namespace with the prefix cd; elementFormDefault is
 * not set, so child elements stay unqualified.
 */
@XmlSchema(namespace = "urn:schemas-upnp-org:service:ContentDirectory:1", xmlns = @XmlNs(namespaceURI = "urn:schemas-upnp-org:service:ContentDirectory:1", prefix = "cd"))
package net.alleza.web.upnp.model.contentdirectory;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlSchema;
