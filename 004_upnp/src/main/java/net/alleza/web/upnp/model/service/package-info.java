/**
 * Puts every element of this package in the service-1-0 namespace, qualified and bound as the
 * default namespace.
 */
@XmlSchema(namespace = "urn:schemas-upnp-org:service-1-0", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = @XmlNs(namespaceURI = "urn:schemas-upnp-org:service-1-0", prefix = ""))
package net.alleza.web.upnp.model.service;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
