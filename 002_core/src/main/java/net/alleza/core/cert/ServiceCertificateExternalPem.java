/*
 * Converts the PEM file at pathPemfile into a keystore with CryptToolkit, the same conversion the
 * ACME provider uses for its bundle. An unset or empty path leaves this provider unloaded; a read
 * or parse failure stops startup with InitializationException.
 */
package net.alleza.core.cert;

import java.io.FileReader;
import java.io.Reader;

import javax.annotation.PostConstruct;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;

/**
 * Loads a PEM bundle from a configured path. keypass unlocks the private key in the file, while
 * the resulting keystore uses the fixed "alleza" password.
 */
public class ServiceCertificateExternalPem extends ServiceCertificateAbstract {

    private String pathPemfile;

    private String keypass;

    @PostConstruct
    public void init() {
        if(pathPemfile != null && !pathPemfile.isEmpty()) {
            Loggy.SYSTEM_CERT.info("There's an external SSL PEM file specified ({}). Loading.", pathPemfile);
            try(Reader reader = new FileReader(pathPemfile)) {
                _keystore = CryptToolkit.allInOnePemToKeyStore(reader, keypass, "alleza", "alleza");
                // The converted keystore protects the key with "alleza", so that value, not
                // keypass, is the key password callers need.
                _keypass = "alleza";
                _available = true;
            } catch (Exception e) {
                throw new InitializationException("Error opening pem file. "+e.getMessage(), e);
            }
        }
    }

    public void setPathPemfile(String pathPemfile) {
        this.pathPemfile = pathPemfile;
    }

    public void setKeypass(String keypass) {
        this.keypass = keypass;
    }

    @Override
    public String getName() {
        return "EXTERNAL_PEM";
    }

    @Override
    public boolean isExternal() {
        return true;
    }
}
