/*
 * Root element ImportDummy with a single attribute in the DLNA namespace and no child content.
 */
package net.alleza.web.upnp.model.didl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ImportDummy")
public class ImportDummy {

	/**
	 * Like AlbumArtURI's profileID, this attribute is qualified with the DLNA namespace.
	 */
	@XmlAttribute(name = "profileID", namespace = "urn:schemas-dlna-org:metadata-1-0/")
	protected String profileID;

	public String getProfileID() {
		return profileID;
	}

	public void setProfileID(String value) {
		this.profileID = value;
	}

}
