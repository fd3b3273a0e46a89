/*
 * Base for the UPnP controllers: injects the system and security services and loads extended
 * system info once after injection, so subclasses read it from a field.
 */
package net.alleza.web.upnp.controller;

import javax.annotation.PostConstruct;

import net.alleza.api.system.InfoExtended;
import net.alleza.core.api.security.ServiceSecurity;
import net.alleza.core.api.system.ServiceSystem;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class ControllerUpnp {

	@Autowired
	protected ServiceSystem serviceSystem;

	@Autowired
	protected ServiceSecurity serviceSecurity;

	/**
	 * Null until init runs.
	 */
	protected InfoExtended info;

	@PostConstruct
	public void init() {
		info	= serviceSystem.infoExtended();
	}



}
