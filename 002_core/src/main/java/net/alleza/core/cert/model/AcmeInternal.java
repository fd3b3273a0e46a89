/*
 * A mutable holder for registration and certificate data as strings, plus a certificate expiry
 * date and a list of domains. It does no validation and keeps no link between fields, so callers
 * must keep related values consistent themselves.
 */
package net.alleza.core.cert.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AcmeInternal {
	private String locationRegistration;
	private String keyPairRegistration;
	/**
	 * Starts as an empty list, so getDomains returns a non-null list unless setDomains was given
	 * null. The getter hands out this same list, so callers' changes alter the holder's state.
	 */
	private List<String> domains = new ArrayList<>();
	private String locationCertificate;
	private String keyPairCertificate;
	private Date expiresCertificate;
	/**
	 * A single string kept apart from the domains list; nothing here syncs the two.
	 */
	private String domainsCertificate;
	private String allInOnePem;

	public void setDomainsCertificate(String domainsCertificate) {
		this.domainsCertificate = domainsCertificate;
	}

	public String getDomainsCertificate() {
		return domainsCertificate;
	}

	public void setExpiresCertificate(Date expiresCertificate) {
		this.expiresCertificate = expiresCertificate;
	}

	public Date getExpiresCertificate() {
		return expiresCertificate;
	}

	public String getAllInOnePem() {
		return allInOnePem;
	}

	public void setAllInOnePem(String allInOnePem) {
		this.allInOnePem = allInOnePem;
	}

	public String getKeyPairCertificate() {
		return keyPairCertificate;
	}

	public void setKeyPairCertificate(String keyPairCertificate) {
		this.keyPairCertificate = keyPairCertificate;
	}

	public String getKeyPairRegistration() {
		return keyPairRegistration;
	}

	public void setKeyPairRegistration(String keyPairRegistration) {
		this.keyPairRegistration = keyPairRegistration;
	}

	public String getLocationCertificate() {
		return locationCertificate;
	}

	public void setLocationCertificate(String locationCertificate) {
		this.locationCertificate = locationCertificate;
	}

	public String getLocationRegistration() {
		return locationRegistration;
	}

	public void setLocationRegistration(String locationRegistration) {
		this.locationRegistration = locationRegistration;
	}

	public List<String> getDomains() {
		return domains;
	}

	public void setDomains(List<String> domains) {
		this.domains = domains;
	}
}
