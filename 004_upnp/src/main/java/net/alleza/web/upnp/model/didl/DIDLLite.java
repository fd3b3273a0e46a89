/*
 * Root of a DIDL-Lite document, holding containers and items in one ordered list.
 */
package net.alleza.web.upnp.model.didl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "containerOrItem" })
@XmlRootElement(name = "DIDL-Lite")
public class DIDLLite {

	// The element name is picked from each entry's runtime class, so container and item elements
	// may interleave. Only Container and Item instances map to a name.
	@XmlElements({
			@XmlElement(name = "container", type = Container.class),
			@XmlElement(name = "item", type = Item.class) })
	protected List<Object> containerOrItem;

	// Lazily created live list with no setter; add entries to the result.
	public List<Object> getContainerOrItem() {
		if (containerOrItem == null) {
			containerOrItem = new ArrayList<Object>();
		}
		return this.containerOrItem;
	}

}
