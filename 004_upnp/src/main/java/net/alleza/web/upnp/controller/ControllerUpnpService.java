/*
 * Answers UPnP event subscription requests for a service, and each subclass supplies a name and
 * its request path prefix. The /event handler picks an action by HTTP method: SUBSCRIBE with a SID
 * renews it, SUBSCRIBE without one gets a new random uuid SID, UNSUBSCRIBE replies 200, and any
 * other method is only logged. No subscription state is kept in this class. Renew and subscribe
 * both reply through eventResponse with the same fixed headers.
 */
package net.alleza.web.upnp.controller;

import java.util.UUID;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.alleza.web.upnp.Loggy;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;

public abstract class ControllerUpnpService extends ControllerUpnp {

	/**
	 * Built once at init in the form "osName/osVersion UPnP/2.0 product/version" and sent as the
	 * SERVER header on each subscription reply.
	 */
	protected String valueServer;

	protected abstract String name();

	@PostConstruct
	@Override
	public void init() {
		// super.init must run first because it loads info, which the next line reads.
		super.init();
		valueServer = info.getOsName() + "/" + info.getOsVersion() + " UPnP/2.0 " + info.getProduct() + "/" + info.getVersion();
	}

	@RequestMapping(value = "/event")
	public void event(HttpServletRequest req, HttpServletResponse res,
			@RequestHeader(name = "HOST", required = false) String host,
			@RequestHeader(name = "SID", required = false) String sid,
			@RequestHeader(name = "CALLBACK", required = false) String callback,
			@RequestHeader(name = "STATEVAR", required = false) String statevar,
			@RequestHeader(name = "NT", required = false) String nt,
			@RequestHeader(name = "TIMEOUT", required = false) String timeout,
			@RequestHeader(name = "USER-AGENT", required = false) String userAgent) {

		this.serviceSecurity.checkAuth();

		Loggy.EVENT.debug("Service {} subscription. -> Method: {}, HOST: {}, SID: {}, CALLBACK: {}, NT: {}, TIMEOUT: {}, STATEVAR: {}.",
				name(), req.getMethod(), host, sid, callback, nt, timeout, statevar);

		// Method names are compared without regard to case.
		if("SUBSCRIBE".equalsIgnoreCase(req.getMethod())) {
			// An empty SID counts as missing, so it leads to a new subscription and not a renewal.
			if(sid != null && !sid.isEmpty()) {
				eventRenew(req, res, sid);
			} else {
				eventSubscribe(req, res, callback, statevar);
			}
		} else if("UNSUBSCRIBE".equalsIgnoreCase(req.getMethod())) {
			eventUnsubscribe(req, res, sid);
		} else {
			// For other methods nothing is set on the response; only a warning is logged.
			Loggy.EVENT.warn("Service {} subscription invalid. -> Method: {}, HOST: {}, SID: {}, CALLBACK: {}, NT: {}, TIMEOUT: {}, STATEVAR: {}.",
					name(), req.getMethod(), host, sid, callback, nt, timeout, statevar);
		}
	}

	private void eventUnsubscribe(HttpServletRequest req, HttpServletResponse res, String sid) {
		// Replies 200 with no headers, whatever SID was given.
		res.setStatus(HttpStatus.OK.value());
	}

	private void eventSubscribe(HttpServletRequest req, HttpServletResponse res, String callback, String statevar) {
		// Each subscribe creates a new random SID with a "uuid:" prefix; callback and statevar
		// play no part in the reply.
		String sid = "uuid:" + UUID.randomUUID().toString();
		eventResponse(res, sid);
	}


	private void eventRenew(HttpServletRequest req, HttpServletResponse res, String sid) {
		// The SID the client sent is echoed back unchanged.
		eventResponse(res, sid);
	}

	private void eventResponse(HttpServletResponse res, String sid) {
		res.setStatus(HttpStatus.OK.value());
		// The reply has no body, so its length is zero.
		res.setContentLength(0);
		res.setHeader("SERVER", valueServer);
		res.setHeader("SID", sid);
		// The timeout is always 3600 seconds, whatever the client asked for in its TIMEOUT header.
		res.setHeader("TIMEOUT", "Second-3600");
	}




}
