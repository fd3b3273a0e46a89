/*
 * Binds a DIDL-Lite item: title and class, optional date, artist, album and genre, album art and
 * any number of res entries, plus identity attributes. Children are written in propOrder sequence.
 * Namespaces are set per element because the children mix Dublin Core, upnp and the package's
 * DIDL-Lite namespace.
 */
package net.alleza.web.upnp.model.didl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "item", propOrder = { "title", "clazz", "date", "artist",
		"album", "genre", "albumArtURI", "res" })
public class Item {

	@XmlElement(namespace = "http://purl.org/dc/elements/1.1/", required = true)
	protected String title;
	// Field clazz maps to element class in the upnp namespace.
	@XmlElement(name = "class", namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/", required = true)
	protected String clazz;
	// The date is kept as raw text; no format is checked.
	@XmlElement(namespace = "http://purl.org/dc/elements/1.1/")
	protected String date;
	@XmlElement(namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/")
	protected String artist;
	@XmlElement(namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/")
	protected String album;
	@XmlElement(namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/")
	protected String genre;
	// Written as upnp:albumArtURI, with its text and dlna:profileID attribute coming from
	// AlbumArtURI.
	@XmlElement(namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/")
	protected AlbumArtURI albumArtURI;
	// Unannotated list: each Res becomes one res element in the package's DIDL-Lite namespace,
	// placed last by propOrder.
	protected List<Res> res;
	@XmlAttribute(name = "id", required = true)
	protected String id;
	@XmlAttribute(name = "parentID", required = true)
	protected String parentID;
	// Primitive, so restricted is always written; refID, a String, is dropped while null.
	@XmlAttribute(name = "restricted", required = true)
	protected boolean restricted;
	@XmlAttribute(name = "refID")
	protected String refID;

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

	public String getDate() {
		return date;
	}

	public void setDate(String value) {
		this.date = value;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String value) {
		this.artist = value;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String value) {
		this.album = value;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String value) {
		this.genre = value;
	}

	public AlbumArtURI getAlbumArtURI() {
		return albumArtURI;
	}

	public void setAlbumArtURI(AlbumArtURI value) {
		this.albumArtURI = value;
	}

	// Lazily creates the list. Callers add resources to the returned instance, as there is no
	// setter.
	public List<Res> getRes() {
		if (res == null) {
			res = new ArrayList<Res>();
		}
		return this.res;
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

	public String getRefID() {
		return refID;
	}

	public void setRefID(String value) {
		this.refID = value;
	}

}
