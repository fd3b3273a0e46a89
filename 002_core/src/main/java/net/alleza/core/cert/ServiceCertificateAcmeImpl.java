/*
 * Obtains and renews a TLS certificate from an ACME server and serves it as this application's
 * keystore. All state lives in an AcmeInternal object stored under the "lm.acme" setting:
 * registration and certificate key pairs as PEM, the registration URL, the domain list and the
 * issued bundle. init loads or creates that object. Admin calls then register the account, accept
 * the terms, edit the domains and request a certificate. A request proves each domain with an
 * HTTP-01 challenge, which the server fetches through handleAuthorization while runningChallenge
 * is set; the resulting bundle replaces _keystore and listeners are notified. Registration must
 * come before accepting terms or requesting a certificate, because resolveRegistration fails
 * without a stored location.
 */
package net.alleza.core.cert;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Optional;

import javax.annotation.PostConstruct;

import net.alleza.api.cert.acme.Acme;
import net.alleza.api.cert.acme.AcmeCertificateRequest;
import net.alleza.api.cert.acme.AcmeDomainRequest;
import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.api.cert.CertException;
import net.alleza.core.api.cert.CertMsg;
import net.alleza.core.api.certacme.ServiceAcme;
import net.alleza.core.api.ex.AlreadyExistingException;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.cert.model.AcmeInternal;
import net.alleza.core.security.CheckRole;
import net.alleza.core.setting.ServiceSettingInt;

import org.shredzone.acme4j.Authorization;
import org.shredzone.acme4j.Certificate;
import org.shredzone.acme4j.Registration;
import org.shredzone.acme4j.RegistrationBuilder;
import org.shredzone.acme4j.Session;
import org.shredzone.acme4j.Status;
import org.shredzone.acme4j.challenge.Http01Challenge;
import org.shredzone.acme4j.exception.AcmeConflictException;
import org.shredzone.acme4j.exception.AcmeException;
import org.springframework.beans.factory.annotation.Autowired;

public class ServiceCertificateAcmeImpl extends ServiceCertificateAbstract implements ServiceAcme {

    /**
     * Settings key holding the serialized AcmeInternal; acmeRegistartionDelete writes null here to
     * reset everything.
     */
    private static final String SETTING_ACME = "lm.acme";

    /**
     * Java form of ai's registration key pair, rebuilt by every acmeInternalLoad; every Session is
     * built with it.
     */
    private KeyPair acmeKeyPairRegistration;

    /**
     * Challenge under validation, set only inside validateDomain and cleared in its finally block;
     * volatile so handleAuthorization, running on another thread, sees the current value.
     */
    private volatile Http01Challenge runningChallenge = null;

    /**
     * In-memory copy of the stored settings; a change survives a restart only after
     * acmeInternalSave.
     */
    private AcmeInternal ai;

    private String acmeUrl;

    @Autowired
    private ServiceSettingInt serviceSetting;

    public void setServiceSetting(ServiceSettingInt serviceSetting) {
        this.serviceSetting = serviceSetting;
    }

    public void setAcmeUrl(String acmeUrl) {
        this.acmeUrl = acmeUrl;
    }

    @PostConstruct
    public void init() {
        try {
            acmeInternalLoad();
        } catch (CertException e) {
            Loggy.SYSTEM_CERT_ACME.error("Failed to initialize ACME settings. Resetting configuration. "+e.getMessage(), e);
            try {
                acmeRegistartionDelete();
            } catch (CertException e1) {
                throw new InitializationException("Failed to reset ACME settings. "+e1.getMessage(), e1);
            }
        }
    }

    /**
     * On first run, generates both key pairs and saves at once so the same keys are reused after a
     * restart. It then rebuilds the keystore from the stored bundle, or sets it to null (making
     * isAvailable false) when there is none, and notifies listeners in both cases.
     */
    private void acmeInternalLoad() throws CertException {
        ai = serviceSetting.getSystemObject(SETTING_ACME, AcmeInternal.class);
        if(ai == null) {
            ai = new AcmeInternal();
            ai.setKeyPairCertificate(CryptToolkit.generateKeyPairPem());
            ai.setKeyPairRegistration(CryptToolkit.generateKeyPairPem());
            acmeInternalSave();
        }
        acmeKeyPairRegistration = CryptToolkit.keyPairPemToJava(ai.getKeyPairRegistration());
        if(ai.getAllInOnePem() != null && !ai.getAllInOnePem().isEmpty()) {
            // Store and key both use "alleza", the value getKeyPass returns.
            _keystore = CryptToolkit.allInOnePemToKeyStore(ai.getAllInOnePem(), null, "alleza", "alleza");
        } else {
            _keystore = null;
        }
        notifyListners();
    }

    private void acmeInternalSave() {
        serviceSetting.crupSystemObject(SETTING_ACME, ai);
    }

    @CheckRole(Authority.ROLE_ADMINISTRATION)
    public Acme acme() {
        Acme result = new Acme();

        result.getRegistration().setKeypair(ai.getKeyPairRegistration());

        if(ai.getLocationRegistration() == null) {
            return result;
        }
        result.getRegistration().setLocation(ai.getLocationRegistration());
        Session session = new Session(acmeUrl, acmeKeyPairRegistration);
        try {
            Registration reg = Registration.bind(session, new URL(ai.getLocationRegistration()));
            reg.update();
            result.getRegistration().setTos(reg.getAgreement().toString());
        } catch (AcmeException|MalformedURLException e) {
            Loggy.SYSTEM_CERT_ACME.warn("Failed to update registration state: "+e.getMessage(), e);
            result.getRegistration().setError(e.getMessage());
            return result;
        }

        ai.getDomains().forEach(x -> result.getDomains().add(x));

        if(ai.getLocationCertificate() != null) {
            result.getCertificate().setLocation(ai.getLocationCertificate());
            result.getCertificate().setExpires(ai.getExpiresCertificate());
            result.getCertificate().setPem(ai.getAllInOnePem());
            result.getCertificate().setDomains(ai.getDomainsCertificate());
        }

        return result;
    }

    public String handleAuthorization(String token) {
        // Answers the ACME server's HTTP-01 request: the key authorization when the token equals
        // the running challenge's token, else an empty string. The field is read once into a local
        // variable so the null check and the use see the same object even if validateDomain clears
        // it meanwhile.
        Loggy.SYSTEM_CERT.info("Incoming ACME authorization validation with token {}", token);
        Http01Challenge current = runningChallenge;
        if(current != null && current.getToken().equals(token)) {
            Loggy.SYSTEM_CERT.info("Challenge accepted. Returning " + current.getAuthorization());
            return current.getAuthorization();
        } else {
            Loggy.SYSTEM_CERT.info("No running challenge or invalid token.");
            return "";
        }
    }

    @CheckRole(Authority.ROLE_ADMINISTRATION)
    public void acmeRegistrationStart() throws CertException {
        Session session = new Session(acmeUrl, acmeKeyPairRegistration);
        Registration reg = null;
        try {
            reg = new RegistrationBuilder().create(session);
        } catch (AcmeConflictException e) {
            Loggy.SYSTEM_CERT_ACME.info("Seems like your key has already been registered ({}). Trying to use existing registration.", e.getMessage());
            reg = Registration.bind(session, e.getLocation());
        } catch (AcmeException e) {
            throw new CertException(CertMsg.ACME, new Object[]{e.getMessage()});
        }

        ai.setLocationRegistration(reg.getLocation().toString());
        acmeInternalSave();
    }

    @CheckRole(Authority.ROLE_ADMINISTRATION)
    public void acmeRegistartionAcceptTos() throws CertException {
        Session session = new Session(acmeUrl, acmeKeyPairRegistration);
        Registration reg = resolveRegistration(session, ai);
        try {
            reg.modify().setAgreement(reg.getAgreement()).commit();
        } catch (AcmeException e) {
            throw new CertException(CertMsg.ACME, new Object[]{e.getMessage()});
        }
    }

    @CheckRole(Authority.ROLE_ADMINISTRATION)
    public void acmeRegistartionDelete() throws CertException {
        serviceSetting.crupSystemObject(SETTING_ACME, null);
        acmeInternalLoad();
    }

    /**
     * Throws ACME_NO_REGISTRATION both when no location is stored and when binding or refreshing
     * fails, in the latter case with the failure text attached.
     */
    private Registration resolveRegistration(Session session, AcmeInternal ai) throws CertException {
        if(ai.getLocationRegistration() == null) {
            throw new CertException(CertMsg.ACME_NO_REGISTRATION);
        }
        Registration reg = null;
        try {
            reg = Registration.bind(session, new URL(ai.getLocationRegistration()));
            reg.update();
        } catch (AcmeException|MalformedURLException e) {
            throw new CertException(CertMsg.ACME_NO_REGISTRATION, new Object[]{e.getMessage()});
        }
        return reg;
    }

    @CheckRole(Authority.ROLE_ADMINISTRATION)
    public synchronized void acmeDomainAdd(AcmeDomainRequest acmeDomainRequest) {
        ValidatorCertificate.validate(acmeDomainRequest);
        Optional<String> existing = ai.getDomains().stream().filter(x -> x.equals(acmeDomainRequest.getDomain())).findFirst();
        if(existing.isPresent()) {
            throw new AlreadyExistingException(Item.DOMAIN, Property.NAME, acmeDomainRequest.getDomain());
        }
        ai.getDomains().add(acmeDomainRequest.getDomain());
        acmeInternalSave();
    }

    @CheckRole(Authority.ROLE_ADMINISTRATION)
    public synchronized void acmeDomainRemove(AcmeDomainRequest acmeDomainRequest) {
        Optional<String> existing = ai.getDomains().stream().filter(x -> x.equals(acmeDomainRequest.getDomain())).findFirst();
        if(existing.isPresent()) {
            ai.getDomains().remove(existing.get());
            acmeInternalSave();
        }
    }

    /**
     * Steps run in this order: resolve the registration, reject an empty domain list, validate
     * domains one by one (stopping at the first failure), sign a CSR for all of them, request,
     * download, build the keystore, persist, notify. Nothing is persisted unless every step
     * succeeds. Synchronized, so a manual request and checkForExpiration cannot overlap.
     */
    private synchronized void validateDomainsAndGetCertificate() throws CertException {
        Loggy.SYSTEM_CERT_ACME.info("Starting domain validation and request of a new certificate.");
        Session session = new Session(acmeUrl, acmeKeyPairRegistration);
        Registration reg = resolveRegistration(session, ai);

        if(ai.getDomains().isEmpty()) {
            CertException ce = new CertException(CertMsg.ACME_NO_DOMAIN);
            Loggy.SYSTEM_CERT_ACME.warn(ce.getMessage());
            throw ce;
        }

        for(String domain : ai.getDomains()) {
            Loggy.SYSTEM_CERT_ACME.info("Validating domain: {}. Please be patient, this may take some minutes.", domain);
            try {
                // Each call can block for about a minute of polling, so the total time grows with
                // the number of domains.
                validateDomain(reg, domain);
            } catch(CertException ce) {
                Loggy.SYSTEM_CERT_ACME.warn(ce.getMessage());
                throw ce;
            }
        }
        Loggy.SYSTEM_CERT_ACME.info("Successfully validated all domains.");

        CSRBuilder csrb = new CSRBuilder();
        ai.getDomains().forEach(d -> csrb.addDomain(d));

        byte[] csr = null;
        try {
            // The certificate key is kept in ai, so renewals reuse it, and it is separate from the
            // account key.
            KeyPair acmeKeyPairCertificate = CryptToolkit.keyPairPemToJava(ai.getKeyPairCertificate());
            csrb.sign(acmeKeyPairCertificate);
            csr = csrb.getEncoded();
        } catch(CertException ce) {
            Loggy.SYSTEM_CERT_ACME.warn(ce.getMessage());
            throw ce;
        } catch (IOException e) {
            CertException ce = new CertException(CertMsg.ACME, new Object[]{"Failed to create/sign certificate request. "+e.getMessage()}, e);
            Loggy.SYSTEM_CERT_ACME.warn(ce.getMessage());
            throw ce;
        }

        Certificate cert = null;
        try {
            cert = reg.requestCertificate(csr);
        } catch (AcmeException e) {
            CertException ce = new CertException(CertMsg.ACME, new Object[]{"Failed to request certificate. "+e.getMessage()}, e);
            Loggy.SYSTEM_CERT_ACME.warn(ce.getMessage());
            throw ce;
        }

        X509Certificate dlCert = null;
        X509Certificate[] dlChain = null;
        try {
            dlCert = cert.download();
            dlChain = cert.downloadChain();
        } catch (AcmeException e) {
            CertException ce = new CertException(CertMsg.ACME, new Object[]{"Failed to download certificate. "+e.getMessage()}, e);
            Loggy.SYSTEM_CERT_ACME.warn(ce.getMessage());
            throw ce;
        }

        // The bundle holds the private key PEM, then the leaf certificate, then the chain. That
        // same string is persisted, so acmeInternalLoad rebuilds an identical keystore after a
        // restart.
        StringBuilder b = new StringBuilder();
        try {
            b.append(ai.getKeyPairCertificate());
            b.append(CryptToolkit.certificateJavaToPem(dlCert));
            if(dlChain != null) {
                for(X509Certificate c : dlChain) {
                    b.append(CryptToolkit.certificateJavaToPem(c));
                }
            }
            _keystore = CryptToolkit.allInOnePemToKeyStore(b.toString(), null, "alleza", "alleza");
        } catch (CertException ce) {
            Loggy.SYSTEM_CERT_ACME.warn(ce.getMessage());
            throw ce;
        }

        ai.setAllInOnePem(b.toString());
        ai.setLocationCertificate(cert.getLocation().toString());
        ai.setExpiresCertificate(dlCert.getNotAfter());
        // Stored in List.toString form, e.g. "[a.example, b.example]", recording which domains the
        // current certificate covers.
        ai.setDomainsCertificate(ai.getDomains().toString());
        acmeInternalSave();

        Loggy.SYSTEM_CERT_ACME.info("Domain validation and certificate request successfull. The new certificate is valid until {} for the domains: {}", dlCert.getNotAfter(), ai.getDomainsCertificate());
        notifyListners();
    }

    /**
     * Requests an authorization for the domain and selects its HTTP-01 challenge. Polls every 3
     * seconds up to 20 times (about 60 s) until the status is VALID or INVALID. An interrupt
     * restores the flag and stops polling.
     */
    private synchronized void validateDomain(Registration reg, String domain) throws CertException {
        Authorization auth;
        try {
            auth = reg.authorizeDomain(domain);
        } catch (AcmeException e) {
            throw new CertException(CertMsg.ACME_DOMAIN_ADD, new Object[]{domain, e.getMessage()}, e);
        }
        Http01Challenge challenge = auth.findChallenge(Http01Challenge.TYPE);
        if (challenge == null) {
            throw new CertException(CertMsg.ACME_NO_CHALLENGE);
        }
        // Must be published before trigger, since the server may fetch the token as soon as it is
        // triggered.
        this.runningChallenge = challenge;
        try {
            challenge.trigger();
            // Poll the challenge status a limited number of times
            for(int i=0; i<20; i++) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    break;
                }
                challenge.update();
                if (Status.VALID == challenge.getStatus() || Status.INVALID == challenge.getStatus()) {
                    break;
                }
            }
        } catch (AcmeException e) {
            throw new CertException(CertMsg.ACME_DOMAIN_VALIDATE, new Object[]{domain, e.getMessage()}, e);
        } finally {
            // Cleared even on failure, so stale tokens are never answered.
            this.runningChallenge = null;
        }
        // Any non-VALID final status fails, e.g. "Status: PENDING" when 20 polls pass without a
        // result.
        if (Status.VALID != challenge.getStatus()) {
            throw new CertException(CertMsg.ACME_DOMAIN_VALIDATE, new Object[]{domain, "Status: "+challenge.getStatus()});
        }
    }

    @CheckRole(Authority.ROLE_ADMINISTRATION)
    public void acmeCertificateRequest(AcmeCertificateRequest AcmeCertificateRequest) throws CertException {
        validateDomainsAndGetCertificate();
    }

    @Override
    public boolean isAvailable() {
        // True once a bundle has been loaded at startup or issued.
        return _keystore != null;
    }

    @Override
    public String getKeyPass() {
        return "alleza";
    }

    @Override
    public String getName() {
        return "ACME";
    }

    @Override
    public boolean isExternal() {
        return false;
    }

    /**
     * Does nothing without a keystore or expiry date. It renews when the expiry is not after now
     * plus 5 days: an expiry 10 days away logs OK, while 3 days away or already past triggers
     * renewal. Failures are only logged (stack trace at debug level), so the caller never sees
     * them.
     */
    public void checkForExpiration() {
        if(_keystore == null || ai.getExpiresCertificate() == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 5);
        Date in5days = c.getTime();
        if(in5days.before(ai.getExpiresCertificate())) {
            Loggy.SYSTEM_CERT_ACME.info("Daily ACME check: OK - Certificate will not expire within the next 5 days (Expires: {}).", ai.getExpiresCertificate());
        } else {
            Loggy.SYSTEM_CERT_ACME.info("Daily ACME check: FAIL - Certificate expired or will expire within the next 5 days (Expires: {}). Trying to revalidate domains and renew certificate.", ai.getExpiresCertificate());
            try {
                validateDomainsAndGetCertificate();
            } catch(Exception e) {
                if(Loggy.SYSTEM_CERT_ACME.isDebugEnabled()) {
                    Loggy.SYSTEM_CERT_ACME.error("Automatic certificate update failed. "+e.getMessage(), e);
                } else {
                    Loggy.SYSTEM_CERT_ACME.error("Automatic certificate update failed. "+e.getMessage());
                }
            }
        }
    }
}
