/*
 * Three shared Log4j loggers, with the event and SOAP loggers named as children of the base UPnP
 * logger.
 */
package net.alleza.web.upnp;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Loggy {
	public static final Logger UPNP 				= LogManager.getLogger("lm.upnp");
	public static final Logger EVENT 				= LogManager.getLogger("lm.upnp.event");
	public static final Logger SOAP					= LogManager.getLogger("lm.upnp.soap");
}
