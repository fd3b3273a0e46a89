/*
 * Registry of the DIDL-Lite package, with factory methods for each bound class plus global element
 * declarations for text elements. Each createX(String) wraps a value in a JAXBElement under a
 * fixed QName, so a bare string can be marshalled as, for example, a dc:title or upnp:artist
 * element. The QNames are static constants shared by every call.
 */
package net.alleza.web.upnp.model.didl;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _Title_QNAME = new QName(
			"http://purl.org/dc/elements/1.1/", "title");
	private final static QName _Date_QNAME = new QName(
			"http://purl.org/dc/elements/1.1/", "date");
	/**
	 * Dummy sits in the DLNA namespace, unlike the dc and upnp names around it.
	 */
	private final static QName _Dummy_QNAME = new QName(
			"urn:schemas-dlna-org:metadata-1-0/", "dummy");
	private final static QName _Class_QNAME = new QName(
			"urn:schemas-upnp-org:metadata-1-0/upnp/", "class");
	private final static QName _Artist_QNAME = new QName(
			"urn:schemas-upnp-org:metadata-1-0/upnp/", "artist");
	private final static QName _Album_QNAME = new QName(
			"urn:schemas-upnp-org:metadata-1-0/upnp/", "album");
	private final static QName _Genre_QNAME = new QName(
			"urn:schemas-upnp-org:metadata-1-0/upnp/", "genre");

	public ObjectFactory() {
	}

	public ImportDummy createImportDummy() {
		return new ImportDummy();
	}

	public DIDLLite createDIDLLite() {
		return new DIDLLite();
	}

	public Container createContainer() {
		return new Container();
	}

	public Item createItem() {
		return new Item();
	}

	public Res createRes() {
		return new Res();
	}

	public AlbumArtURI createAlbumArtURI() {
		return new AlbumArtURI();
	}

	@XmlElementDecl(namespace = "http://purl.org/dc/elements/1.1/", name = "title")
	public JAXBElement<String> createTitle(String value) {
		// A null scope marks the element as global; the value is wrapped as given, null included.
		return new JAXBElement<String>(_Title_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://purl.org/dc/elements/1.1/", name = "date")
	public JAXBElement<String> createDate(String value) {
		return new JAXBElement<String>(_Date_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "urn:schemas-dlna-org:metadata-1-0/", name = "dummy")
	public JAXBElement<String> createDummy(String value) {
		return new JAXBElement<String>(_Dummy_QNAME, String.class, null, value);
	}

	/**
	 * Gives the upnp class element its own global declaration, separate from the clazz fields of
	 * Item and Container.
	 */
	@XmlElementDecl(namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/", name = "class")
	public JAXBElement<String> createClass(String value) {
		return new JAXBElement<String>(_Class_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/", name = "artist")
	public JAXBElement<String> createArtist(String value) {
		return new JAXBElement<String>(_Artist_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/", name = "album")
	public JAXBElement<String> createAlbum(String value) {
		return new JAXBElement<String>(_Album_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "urn:schemas-upnp-org:metadata-1-0/upnp/", name = "genre")
	public JAXBElement<String> createGenre(String value) {
		return new JAXBElement<String>(_Genre_QNAME, String.class, null, value);
	}

}
