/*
 * Static input checks that throw ValidationException with a specific message. The provider-change
 * check requires a non-null request and name. The domain check requires a non-empty domain
 * matching PATTERN_DOMAIN.
 */
package net.alleza.core.cert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alleza.api.cert.CertificateProviderChange;
import net.alleza.api.cert.acme.AcmeDomainRequest;
import net.alleza.core.api.cert.ValidationCertMsg;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.ex.msg.ValidationGenericMsg;

public class ValidatorCertificate {
	
	private static final Pattern PATTERN_DOMAIN =  Pattern.compile("^[A-Za-z0-9-\\.]{1,63}$");

	public static final void validate(CertificateProviderChange sslProviderChange) throws ValidationException {
		if(sslProviderChange == null || sslProviderChange.getName() == null) {
			throw new ValidationException(ValidationGenericMsg.NAME_EMPTY);
		}
	}
	
	public static final void validate(AcmeDomainRequest acmeAuthorizationRequest) throws ValidationException {
		// Emptiness is checked first so an empty domain reports DOMAIN_EMPTY rather than
		// DOMAIN_INVALID.
		if(acmeAuthorizationRequest.getDomain() == null || acmeAuthorizationRequest.getDomain().isEmpty()) {
			throw new ValidationException(ValidationCertMsg.DOMAIN_EMPTY);
		}
		Matcher matcher = PATTERN_DOMAIN.matcher(acmeAuthorizationRequest.getDomain());
		if(!matcher.matches()) {
			throw new ValidationException(ValidationCertMsg.DOMAIN_INVALID);
		}
	}

}
