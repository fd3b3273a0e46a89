package net.alleza.web.upnp.model.device;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "icon", propOrder = { "mimetype", "width", "height", "depth", "url" })
public class Icon {

	@XmlElement(required = true)
	protected String mimetype;
	protected int width;
	protected int height;
	protected int depth;
	@XmlElement(required = true)
	protected String url;

	public void setMimetype(String value) {
		this.mimetype = value;
	}

	public void setWidth(int value) {
		this.width = value;
	}

	public void setHeight(int value) {
		this.height = value;
	}

	public void setDepth(int value) {
		this.depth = value;
	}

	public void setUrl(String value) {
		this.url = value;
	}

}
