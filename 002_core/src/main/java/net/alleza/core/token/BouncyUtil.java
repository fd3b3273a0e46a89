/*
 * Generates ECDSA key pairs on the named curve prime256v1 through the BouncyCastle provider, and
 * converts pairs to and from PEM text. The constructor registers the provider under "BC" for the
 * whole JVM, so an instance must exist before keypairGenerateEcdsa asks for that provider.
 * JwtKeyProvider uses these methods to create, store and reload its signing pair.
 */
package net.alleza.core.token;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

public class BouncyUtil {

    /**
     * The lookup keeps repeated construction from registering the provider twice.
     */
    public BouncyUtil() {
        // Add BouncyCastle security provider
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Throws the checked exceptions if the provider, algorithm or curve is not available.
     */
    public KeyPair keypairGenerateEcdsa() throws NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // Generate ECDSA keypair
        KeyPairGenerator gen = KeyPairGenerator.getInstance("ECDSA", "BC");
        ECGenParameterSpec ecSpec = new ECGenParameterSpec("prime256v1");
        gen.initialize(ecSpec);
        return gen.generateKeyPair();
    }

    /**
     * Writes private and public key together as one PEM block. An IOException is not reported, and
     * the text written up to that point is returned, possibly empty.
     */
    public String keypairJavaToPem(KeyPair kp) {
        StringWriter sw = new StringWriter();
        try (JcaPEMWriter jcaPEMWriter = new JcaPEMWriter(sw)) {
            jcaPEMWriter.writeObject(kp);
            jcaPEMWriter.flush();
        } catch (IOException e) {
            // Noop
        }
        return sw.toString();
    }

    /**
     * Expects PEM holding a whole key pair, as keypairJavaToPem writes it. Any parse or conversion
     * failure, including a PEM object of another type that fails the cast, is rethrown as
     * RuntimeException with the cause attached.
     */
    public KeyPair keypairPemToJava(String pem) {
        KeyPair result = null;
        try {
            try (PEMParser pemParser = new PEMParser(new StringReader(pem))) {
                PEMKeyPair kpPem = (PEMKeyPair) pemParser.readObject();
                result = new JcaPEMKeyConverter().getKeyPair(kpPem);
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("Failed to convert PEM to KeyPair. " + e.getMessage() , e);
        }
    }
}
