/**
 * Makes DIDL-Lite the default namespace and qualifies local elements. It then fixes the dc, dlna
 * and upnp prefixes used for the element and attribute overrides in Item, Container and
 * AlbumArtURI.
 */
@XmlSchema(namespace = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/", elementFormDefault = XmlNsForm.QUALIFIED, xmlns = {@XmlNs(namespaceURI = "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/", prefix = ""),
        @XmlNs(namespaceURI = "http://purl.org/dc/elements/1.1/", prefix = "dc"),
        @XmlNs(namespaceURI = "urn:schemas-dlna-org:metadata-1-0/", prefix = "dlna"),
        @XmlNs(namespaceURI = "urn:schemas-upnp-org:metadata-1-0/upnp/", prefix = "upnp")})
package net.alleza.web.upnp.model.didl;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
