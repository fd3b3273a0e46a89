/*
 * Holds the four colon-separated parts of a protocol-info entry and joins them in toString. Any
 * part left unset keeps its default: http-get for the protocol and the wildcard for the other
 * three.
 */
package net.alleza.web.upnp.endpoint.util;

public class ProtocolInfo {

	public static final String WILDCARD = "*";
	
	// http-get:*:text/html:*
	
	private String protocol = "http-get";
	private String network = WILDCARD; 
	private String mimetype = WILDCARD;
	private String specs = WILDCARD;
	
	public ProtocolInfo() {
	}
	
	public ProtocolInfo(String mimetype) {
		this.mimetype = mimetype;
	}
	
	/**
	 * Protocol and network keep their defaults, so new ProtocolInfo("audio/mpeg", "X").toString()
	 * gives http-get:*:audio/mpeg:X.
	 */
	public ProtocolInfo(String mimetype, String specs) {
		this.mimetype = mimetype;
		this.specs = specs;
	}
	

	public String getProtocol() {
		return protocol;
	}


	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}


	public String getNetwork() {
		return network;
	}


	public void setNetwork(String network) {
		this.network = network;
	}

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	/**
	 * Changes this instance, not a copy, and returns it so calls can be chained.
	 */
	public ProtocolInfo withMimetype(String mimetype) {
		this.mimetype = mimetype;
		return this;
	}
	
	public String getSpecs() {
		return specs;
	}

	public void setSpecs(String specs) {
		this.specs = specs;
	}

	public ProtocolInfo withSpecs(String specs) {
		this.specs = specs;
		return this;
	}
	
	@Override
	public String toString() {
		// A null part prints as the text null, because String.format writes null for %s.
		return String.format("%s:%s:%s:%s", protocol, network, mimetype, specs);
	}

	
}
