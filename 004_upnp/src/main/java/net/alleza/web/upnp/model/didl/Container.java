/*
 * Binds a DIDL-Lite container entry: a Dublin Core title and a upnp class as child elements, plus
 * identity and flag attributes. Containers appear inside DIDLLite's mixed list next to Item.
 */
package net.alleza.web.upnp.model.didl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "container", propOrder = { "title", "clazz" })
public class Container {

	// Overrides the package namespace, so the title is written in the dc namespace.
	@XmlElement(namespace = "http://purl.org/dc/elements/1.1/", required = true)
	protected String title;
	// Field clazz maps to element class, since class is a Java keyword.
	@XmlElement(name = "class", namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/", required = true)
	protected String clazz;
	@XmlAttribute(name = "id", required = true)
	protected String id;
	@XmlAttribute(name = "parentID", required = true)
	protected String parentID;
	// Primitive boolean, so restricted is always written, as false when never set.
	@XmlAttribute(name = "restricted", required = true)
	protected boolean restricted;
	// Boxed types: searchable and childCount are omitted from the output while null.
	@XmlAttribute(name = "searchable")
	protected Boolean searchable;
	@XmlAttribute(name = "childCount")
	protected Integer childCount;

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String value) {
		this.clazz = value;
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getParentID() {
		return parentID;
	}

	public void setParentID(String value) {
		this.parentID = value;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean value) {
		this.restricted = value;
	}

	// Returns the boxed value, so null means the attribute was absent.
	public Boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(Boolean value) {
		this.searchable = value;
	}

	public Integer getChildCount() {
		return childCount;
	}

	public void setChildCount(Integer value) {
		this.childCount = value;
	}

}
