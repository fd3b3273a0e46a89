/*
 * Binds an album art element used by Item. Its text is a URI, and it may carry a profile id
 * attribute in the DLNA namespace.
 */
package net.alleza.web.upnp.model.didl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "value" })
@XmlRootElement(name = "albumArtURI", namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/")
public class AlbumArtURI {

	// @XmlValue makes the URI the element's text content; anyURI only sets the schema type.
	@XmlValue
	@XmlSchemaType(name = "anyURI")
	protected String value;
	// Namespaced attribute, written with the dlna prefix declared in the package.
	@XmlAttribute(name = "profileID", namespace = "urn:schemas-dlna-org:metadata-1-0/")
	protected String profileID;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String value) {
		this.profileID = value;
	}

}
