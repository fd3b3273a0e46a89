/*
 * Base class that gives each endpoint a Spring-injected ServiceSecurity field.
 */
package net.alleza.web.upnp.endpoint;

import net.alleza.core.api.security.ServiceSecurity;

import org.springframework.beans.factory.annotation.Autowired;

public class EndpointAbstract {

	@Autowired
	protected ServiceSecurity serviceSecurity;
	
}
