/*
 * Serves the UPnP root device description as XML at /api/upnp/desc after an auth check. It fills a
 * Root from the cached system info with spec version 2.0, one MediaServer device, two services and
 * three icons. Each service points its description and event URLs at its own /api/upnp/cd or
 * /api/upnp/cm path, where the service controllers answer. Both services use /soap as their
 * control URL.
 */
package net.alleza.web.upnp.controller;

import net.alleza.web.upnp.Upnp;
import net.alleza.web.upnp.model.device.Device;
import net.alleza.web.upnp.model.device.Icon;
import net.alleza.web.upnp.model.device.Root;
import net.alleza.web.upnp.model.device.Service;
import net.alleza.web.upnp.model.device.SpecVersion;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/api/upnp")
public class ControllerUpnpDevice extends ControllerUpnp {

	@RequestMapping(value = "/desc", produces = "text/xml; charset=utf-8")
	@ResponseBody
	public Root desc() {
		// The auth check runs before any of the response is built.
		this.serviceSecurity.checkAuth();

		Root response = new Root();
		// Concatenating with an empty string turns the boot value into text; the content directory
		// description sets its configId from the same value, so the two descriptions match.
		response.setConfigId(info.getBoot() + "");

		SpecVersion specVersion = new SpecVersion();
		specVersion.setMajor(2);
		specVersion.setMinor(0);

		response.setSpecVersion(specVersion);

		Device device = new Device();
		device.setDeviceType(Upnp.NS_DEVICE_MEDIASERVER);
		// Name, manufacturer, model and version all come from the info loaded once at startup, so
		// later changes to system info do not show here.
		device.setFriendlyName(info.getName());
		device.setManufacturer(info.getManufacturer());
		device.setManufacturerURL(info.getManufacturerUrl());
		device.setModelName(info.getProduct());
		device.setModelNumber(info.getVersion());
		device.setModelDescription(info.getDescription());
		device.setModelURL(info.getManufacturerUrl());
		// The UDN is the system UUID with a "uuid:" prefix.
		device.setUDN("uuid:" + info.getUuid());
		device.setServiceList(new Device.ServiceList());
		device.setIconList(new Device.IconList());

		// The content directory service is added first and the connection manager second, and the
		// list keeps that order.
		Service serviceCd = new Service();
		serviceCd.setServiceType(Upnp.NS_SERVICE_CONTENTDIRECTORY);
		serviceCd.setServiceId("urn:upnp-org:serviceId:ContentDirectory");
		serviceCd.setSCPDURL("/api/upnp/cd/desc");
		serviceCd.setEventSubURL("/api/upnp/cd/event");
		// Both services give /soap, so that one endpoint receives control calls for both service
		// types.
		serviceCd.setControlURL("/soap");
		device.getServiceList().getService().add(serviceCd);

		Service serviceCm = new Service();
		serviceCm.setServiceType(Upnp.NS_SERVICE_CONNECTIONMANAGER);
		serviceCm.setServiceId("urn:upnp-org:serviceId:ConnectionManager");
		serviceCm.setSCPDURL("/api/upnp/cm/desc");
		serviceCm.setEventSubURL("/api/upnp/cm/event");
		serviceCm.setControlURL("/soap");
		device.getServiceList().getService().add(serviceCm);

		// Icons are listed in this order: 32x32 PNG, 128x128 PNG, then a 16x16 x-icon favicon, all
		// at depth 32.
		Icon iconDefault = new Icon();
		iconDefault.setMimetype("image/png");
		iconDefault.setWidth(32);
		iconDefault.setHeight(32);
		iconDefault.setDepth(32);
		iconDefault.setUrl("/img/logo.png");
		device.getIconList().getIcon().add(iconDefault);

		Icon iconBig = new Icon();
		iconBig.setMimetype("image/png");
		iconBig.setWidth(128);
		iconBig.setHeight(128);
		iconBig.setDepth(32);
		iconBig.setUrl("/img/logo_big.png");
		device.getIconList().getIcon().add(iconBig);

		Icon iconFav = new Icon();
		iconFav.setMimetype("image/x-icon");
		iconFav.setWidth(16);
		iconFav.setHeight(16);
		iconFav.setDepth(32);
		iconFav.setUrl("/favicon.ico");
		device.getIconList().getIcon().add(iconFav);

		response.setDevice(device);
		return response;
	}

}
