/*
 * Registry from which JAXB builds the device-description types when a context is created for this
 * package, including the two nested wrapper classes of Device.
 */
package net.alleza.web.upnp.model.device;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public Device createDevice() {
		return new Device();
	}

	public Root createRoot() {
		return new Root();
	}

	public SpecVersion createSpecVersion() {
		return new SpecVersion();
	}

	public Icon createIcon() {
		return new Icon();
	}

	public Service createService() {
		return new Service();
	}

	public Device.IconList createDeviceIconList() {
		return new Device.IconList();
	}

	public Device.ServiceList createDeviceServiceList() {
		return new Device.ServiceList();
	}

}
