package net.alleza.web.rest;

import net.alleza.core.api.certacme.ServiceAcme;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ControllerCert {

	@Autowired
	private ServiceAcme serviceAcme;

	@GetMapping(value = "/.well-known/acme-challenge/{token}", produces = MediaType.TEXT_PLAIN_VALUE)
	public String acmeChallenge(@PathVariable String token) {
		return serviceAcme.handleAuthorization(token);
	}
}
