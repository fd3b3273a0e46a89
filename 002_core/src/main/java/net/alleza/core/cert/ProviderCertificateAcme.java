/*
 * Obtains and renews an HTTPS certificate for one configured domain from an ACME server and keeps
 * it as the base provider's keystore. init loads or creates the account and certificate keypairs
 * from system settings, rebuilds the keystore from a stored PEM if there is one, and schedules
 * check. When check decides a new certificate is needed, it runs login (or register), then order,
 * then auth for each pending authorization, then cert, which stores the result and notifies
 * listeners. While auth waits, the volatile challenge field is shared with handleAuthorization,
 * which answers the server's HTTP-01 request on another thread.
 */
package net.alleza.core.cert;

import java.io.IOException;
import java.net.URL;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;

import net.alleza.core.Loggy;
import net.alleza.core.api.cert.CertException;
import net.alleza.core.api.cert.CertMsg;
import net.alleza.core.api.certacme.ServiceAcme;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.api.scheduler.ServiceScheduler;
import net.alleza.core.setting.ServiceSettingInt;

import org.shredzone.acme4j.Account;
import org.shredzone.acme4j.AccountBuilder;
import org.shredzone.acme4j.Authorization;
import org.shredzone.acme4j.Certificate;
import org.shredzone.acme4j.Login;
import org.shredzone.acme4j.Order;
import org.shredzone.acme4j.Session;
import org.shredzone.acme4j.Status;
import org.shredzone.acme4j.challenge.Http01Challenge;
import org.shredzone.acme4j.exception.AcmeException;
import org.shredzone.acme4j.util.CSRBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Https certificate provider. Automatically requesting/renewing a certificate for a given domain from an ACME server.
 */
public class ProviderCertificateAcme extends ProviderCertificateAbstract implements ServiceAcme {

  /**
   * Settings keys that keep account and certificate state across restarts; check compares the
   * stored domain and expiry with the configuration.
   */
  private static final String  SCHEDULER_ID                = "SystemAcmeCertCheck";
  private static final String  SETTING_ACCOUNT_KEYPAIR     = "lm.cert.acme.account.keypair";
  private static final String  SETTING_ACCOUNT_LOCATION    = "lm.cert.acme.account.location";
  private static final String  SETTING_CERT_KEYPAIR        = "lm.cert.acme.keypair";
  private static final String  SETTING_CERT_PEM            = "lm.cert.acme.pem";
  private static final String  SETTING_CERT_DOMAIN         = "lm.cert.acme.domain";
  private static final String  SETTING_CERT_EXPIRES        = "lm.cert.acme.expires";

  @Value("${lm.cert.acme.url}")
  private String               url;
  @Value("${lm.cert.acme.domain}")
  private String               domain;
  @Value("${lm.cert.acme.email}")
  private String               email;
  /**
   * When true, init clears the stored account and certificate settings on start;
   * SETTING_CERT_KEYPAIR is not among them, so the certificate key is kept.
   */
  @Value("${lm.cert.acme.reset}")
  private boolean              reset;

  @Autowired
  private ServiceSettingInt    serviceSetting;
  @Autowired
  private ServiceScheduler     serviceScheduler;

  /**
   * Set last in init, so a scheduled check that fires before init finishes returns at once.
   */
  private boolean              initialized         = false;
  private KeyPair              keypairAccount;
  private KeyPair              keypairCertificate;
  /**
   * Set by auth only while a challenge is pending, and read by handleAuthorization on request
   * threads; volatile makes both the assignment and the reset to null visible across threads.
   */
  private volatile Http01Challenge challenge;

  @Override
  public String getName() {
    return "acme";
  }

  @Override
  public void init() {
    Loggy.SYSTEM_CERT.info("Initializing certificate provider {}. Domain: {}, Email: {}, Acme: {}.", getName(), domain, email, url);

    // The reset runs before the configuration checks below, so it happens even if init then fails.
    if (reset) {
      Loggy.SYSTEM_CERT_ACME.info("Resetting ACME state.");
      serviceSetting.crupSystemString(SETTING_ACCOUNT_KEYPAIR, null);
      serviceSetting.crupSystemString(SETTING_ACCOUNT_LOCATION, null);
      serviceSetting.crupSystemString(SETTING_CERT_PEM, null);
      serviceSetting.crupSystemString(SETTING_CERT_DOMAIN, null);
      serviceSetting.crupSystemString(SETTING_CERT_EXPIRES, null);
    }

    if (url.isEmpty())
      throw new InitializationException("Cannot initialize ACME cert provider. No provider url set (lm.cert.acme.url).", null);

    if (domain.isEmpty())
      throw new InitializationException("Cannot initialize ACME cert provider. No domain set (lm.cert.acme.domain).", null);

    if (email.isEmpty())
      throw new InitializationException("Cannot initialize ACME cert provider. No email set (lm.cert.acme.email).", null);

    // Both keypairs must exist before check can register an account or sign a CSR.
    keypairAccount = initKeyPair("account", SETTING_ACCOUNT_KEYPAIR);
    keypairCertificate = initKeyPair("certificate", SETTING_CERT_KEYPAIR);

    // The same literal is given when the keystores are built from PEM here and in cert.
    keypass = "alleza";
    
    // With no stored PEM the keystore stays null, so the first check requests a certificate.
    initKeyStore();

    // check is registered before initialized is set, and its guard covers a run that starts in
    // between.
    serviceScheduler.schedule(SCHEDULER_ID, this::check, 60, 60 * 60);

    initialized = true;
  }

  /**
   * Returns the keypair stored under settingName; when the setting is null or empty it generates a
   * new PEM and persists it, so later starts reuse the same key.
   */
  private KeyPair initKeyPair(String name, String settingName) {
    String pem = serviceSetting.getSystemString(settingName);
    if (pem == null || pem.isEmpty()) {
      Loggy.SYSTEM_CERT_ACME.info("No {} keypair found. Creating new one.", name);
      pem = CryptToolkit.generateKeyPairPem();
      serviceSetting.crupSystemString(settingName, pem);
    }
    return CryptToolkit.keyPairPemToJava(pem);
  }
  
  private void initKeyStore() {
    String pem = serviceSetting.getSystemString(SETTING_CERT_PEM);
    if (pem != null && !pem.isEmpty()) {
      keystore = CryptToolkit.allInOnePemToKeyStore(pem, null, "alleza", "alleza");
    }
  }

  /**
   * synchronized stops two runs from ordering certificates or overwriting the challenge at the
   * same time. A failure is only logged, so the next scheduled run tries again.
   */
  public synchronized void check() {
    if (!initialized)
      return;

    // Renewal threshold: now plus three days in epoch milliseconds, the same unit cert stores from
    // getNotAfter.
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, 3);
    long in3days = c.getTime().getTime();

    String certDomain = serviceSetting.getSystemString(SETTING_CERT_DOMAIN);
    String certExpiresS = serviceSetting.getSystemString(SETTING_CERT_EXPIRES);
    // A missing expiry counts as expiring. For example, a stored value two days ahead is below
    // in3days, so a new certificate is ordered.
    boolean expires = certExpiresS == null ? true : Long.valueOf(certExpiresS) < in3days;

    // A changed lm.cert.acme.domain also triggers renewal, because the stored domain no longer
    // equals the configured one.
    if (keystore == null || !domain.equals(certDomain) || expires) {
      Loggy.SYSTEM_CERT_ACME.info("Check -> FAIL. New cert required, trying to get one. Cause: Certificate not available, domain changed or expiring within next 3 days.");
      try {
        Session session = new Session(url);
        Account account = login(session);
        order(account);
      } catch (Exception e) {
        Loggy.SYSTEM_CERT_ACME.error("Get/refresh certificate failed. {}.", e.getMessage(), Loggy.SYSTEM_CERT_ACME.isDebugEnabled() ? e : null);
      }
    } else {
      Loggy.SYSTEM_CERT_ACME.debug("Check -> OK. Certificate available. Domain unchanged. Not expiring within next 3 days.");
    }
  }

  /**
   * Logs in at the stored account location with the account keypair. If there is no stored
   * location or the login fails, it registers a new account instead.
   */
  private Account login(Session session) {
    Account result = null;

    // Try logging in using existing account
    String accountLocation = serviceSetting.getSystemString(SETTING_ACCOUNT_LOCATION);
    if(accountLocation != null && !accountLocation.isEmpty()) {
      try {
        Login login = session.login(new URL(accountLocation), keypairAccount);
        result = login.getAccount();
      } catch (Exception e) {
        Loggy.SYSTEM_CERT_ACME.warn("Registration unknown/invalid. {} -> {}.", e.getClass().getSimpleName(), e.getMessage());
      }
    }
    
    if (result != null)
      return result;

    Loggy.SYSTEM_CERT_ACME.info("Not registered. Starting registration.");
    return register(session);
  }

  /**
   * Creates an account with the email contact and accepted terms, then persists its location so
   * login can reuse it; an AcmeException becomes a CertException.
   */
  private Account register(Session session) {
    Account result = null;
    try {
      result = new AccountBuilder().addContact("mailto:" + email).agreeToTermsOfService().useKeyPair(keypairAccount).create(session);
    } catch (AcmeException e) {
      throw new CertException(CertMsg.ACME, new Object[] {"Registration", e.getMessage() }, e);
    }
    
    serviceSetting.crupSystemString(SETTING_ACCOUNT_LOCATION, result.getLocation().toString());

    return result;
  }

  /**
   * cert runs only after auth has passed for every authorization that was not VALID, because auth
   * throws on failure.
   */
  private void order(Account account) {
    Order order = null;
    try {
      order = account.newOrder().domains(domain).create();
    } catch (AcmeException e) {
      throw new CertException(CertMsg.ACME, new Object[] {"Order", e.getMessage() }, e);
    }

    List<Authorization> auths = order.getAuthorizations();
    auths.forEach(auth -> {
      if (auth.getStatus() != Status.VALID)
        auth(auth);
    });

    cert(order, account);
  }

  private void auth(Authorization auth) {
    Loggy.SYSTEM_CERT_ACME.info("Authorizing {}. Status: {}. Be patience, this may take some time.", auth.getIdentifier(), auth.getStatus());

    // The field is assigned before trigger so that handleAuthorization can answer the request that
    // trigger causes the server to make.
    challenge = auth.findChallenge(Http01Challenge.TYPE);
    if (challenge == null)
      throw new CertException(CertMsg.ACME, new Object[] {"Authorization", "No HTTP challenge available" });

    try {
      try {
        challenge.trigger();
  
        // Polls up to 20 times at 3000 ms, about one minute, and stops early on VALID or INVALID.
        for (int i = 0; i < 20; i++) {
          try {
            Thread.sleep(3000L);
          } catch (InterruptedException e) {
            // Restores the interrupt flag and stops waiting; the status check below then throws
            // unless the challenge is already VALID.
            Thread.currentThread().interrupt();
            break;
          }
  
          challenge.update();
          if (Status.VALID == challenge.getStatus() || Status.INVALID == challenge.getStatus()) {
            break;
          }
        }
      } catch (AcmeException e) {
        throw new CertException(CertMsg.ACME, new Object[] {"Challenge", e.getMessage() }, e);
      }
  
      if (Status.VALID != challenge.getStatus()) 
        throw new CertException(CertMsg.ACME, new Object[] {"Challenge", "No resolved after 1 minute. Check your HTTP challenge endpoint. Status: " + challenge.getStatus()});
    } finally {
      // Cleared on every exit path, so handleAuthorization stops answering once the challenge is
      // over.
      challenge = null;
    }
  }

  /**
   * Signs a CSR for the domain with the certificate keypair, finalizes the order and waits for the
   * certificate with the same 20 by 3000 ms polling.
   */
  private void cert(Order order, Account account) {
    try {
      CSRBuilder csrb = new CSRBuilder();
      csrb.addDomain(domain);
      csrb.sign(keypairCertificate);
      
      byte[] csr = csrb.getEncoded();
      order.execute(csr);
  
      for (int i = 0; i < 20; i++) {
        try {
          Thread.sleep(3000L);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          break;
        }
        
        order.update();
        if (Status.VALID == order.getStatus() || Status.INVALID == order.getStatus()) {
          break;
        }
      }
      
      if (order.getStatus() != Status.VALID) 
        throw new CertException(CertMsg.ACME, new Object[] {"Certificate", "Failed to wait for cert to arrive for 1 minute."});
    } catch (AcmeException | IOException e) {
      throw new CertException(CertMsg.ACME, new Object[] {"Certificate", "Failed to order and receive cert. " + e.getMessage()}, e);
    }
    
    Certificate cert = order.getCertificate();
    
    X509Certificate dlCert = cert.getCertificate();
    List<X509Certificate> dlChain = cert.getCertificateChain();
    
    // Builds one PEM text: the certificate private key, then the issued certificate, then each
    // chain certificate. The same text feeds the keystore and the setting that initKeyStore reads
    // on restart.
    StringBuilder b = new StringBuilder();
    b.append(CryptToolkit.keyPairJavaToPem(keypairCertificate));
    b.append(CryptToolkit.certificateJavaToPem(dlCert));
    
    if (dlChain != null) {
      for (X509Certificate c : dlChain) {
        b.append(CryptToolkit.certificateJavaToPem(c));
      }
    }

    // The keystore is swapped in before the settings are written.
    keystore = CryptToolkit.allInOnePemToKeyStore(b.toString(), null, "alleza", "alleza");
    
    serviceSetting.crupSystemString(SETTING_CERT_PEM, b.toString());
    serviceSetting.crupSystemString(SETTING_CERT_DOMAIN, domain);
    // Expiry is stored as epoch milliseconds in a string, which check parses with Long.valueOf.
    serviceSetting.crupSystemString(SETTING_CERT_EXPIRES, "" + dlCert.getNotAfter().getTime());
    
    Loggy.SYSTEM_CERT_ACME.info("Domain validation and certificate request successfull. The new certificate for domain {} is valid until {}.", domain, dlCert.getNotAfter());
    
    // Calls the inherited notifyListners once the keystore and settings hold the new certificate.
    notifyListners();
  }

  /**
   * Returns the key authorization when token matches the pending challenge, or an empty string
   * otherwise. The field is read once into a local, so a concurrent reset to null cannot fall
   * between the token check and the read.
   */
  public String handleAuthorization(String token) {
    Http01Challenge current = challenge;
    if (current != null && current.getToken().equals(token)) {
      Loggy.SYSTEM_CERT_ACME.debug("Incoming ACME challenge accepted. Returning " + current.getAuthorization());
      return current.getAuthorization();
    } else {
      Loggy.SYSTEM_CERT_ACME.debug("Incoming ACME challenge but no running challenge or invalid token.");
      return "";
    }
  }
}
