/*
 * Loads a JKS keystore from a file path after the setters have run, as a PostConstruct step. An
 * unset or empty path loads nothing and leaves the base class defaults. keystorepass opens the
 * store, while keypass is passed to the base class as the key password. Any failure, including a
 * missing keystorepass, stops startup with InitializationException.
 */
package net.alleza.core.cert;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.annotation.PostConstruct;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;

public class ServiceCertificateExternalKeyStore extends ServiceCertificateAbstract {

    private String pathKeystore;

    private String keypass;

    private String keystorepass;

    @PostConstruct
    public void init() {
        if(pathKeystore != null && !pathKeystore.isEmpty()) {
            Loggy.SYSTEM_CERT.info("There's an external SSL Java KeyStore specified ({}). Loading.", pathKeystore);
            try(InputStream in = new FileInputStream(pathKeystore)) {
                _keystore = KeyStore.getInstance("jks");
                _keystore.load(in, keystorepass.toCharArray());
                _keypass = keypass;
                _available = true;
            } catch (Exception e) {
                throw new InitializationException("Error opening keystore. "+e.getMessage(), e);
            }
        }
    }

    public void setPathKeystore(String pathKeystore) {
        this.pathKeystore = pathKeystore;
    }

    public void setKeystorepass(String keystorepass) {
        this.keystorepass = keystorepass;
    }

    public void setKeypass(String keypass) {
        this.keypass = keypass;
    }

    @Override
    public String getName() {
        return "EXTERNAL_KEYSTORE";
    }

    @Override
    public boolean isExternal() {
        // External because the keys come from a file the operator supplies.
        return true;
    }
}
