/*
 * Static helpers for RSA keys and X.509 certificates. They generate keys, convert key pairs and
 * certificates between Java objects and PEM text, and build a JKS keystore from one PEM bundle.
 * Every failure comes out as a CertException with a CertMsg code and the cause's message.
 * allInOnePemToKeyStore parses all PEM objects first, checks that it found a key and a
 * certificate, converts the certificates and the key to JCA types, and only then builds the
 * keystore.
 */
package net.alleza.core.cert;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import net.alleza.core.Loggy;
import net.alleza.core.api.cert.CertException;
import net.alleza.core.api.cert.CertMsg;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;

public abstract class CryptToolkit {

    /**
     * Bit length of the RSA modulus for generated keys.
     */
    private static final int DEFAULT_KEY_SIZE = 2048;

    /**
     * Generate a keypair.
     *
     * @return
     * @throws CertException
     */
    public static KeyPair generateKeyPair() throws CertException {
        try {
            // Only NoSuchAlgorithmException is caught; this is the one path here that also logs
            // before throwing.
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            keyGen.initialize(DEFAULT_KEY_SIZE);
            return keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            Loggy.SYSTEM_CERT.error("Failed to generate RSA keypair. " + e.getMessage(), e);
            throw new CertException(CertMsg.GENERAL, new Object[]{e.getMessage()}, e);
        }
    }

    /**
     * Generate a keypair in PEM format.
     *
     * @return
     * @throws CertException
     */
    public static String generateKeyPairPem() throws CertException {
        // Returns a fresh RSA key pair as PEM; nothing keeps the Java KeyPair.
        var kp = generateKeyPair();
        return keyPairJavaToPem(kp);
    }

    public static String keyPairJavaToPem(KeyPair keyPair) throws CertException {
        var sw = new StringWriter();
        try (JcaPEMWriter pemWriter = new JcaPEMWriter(sw)) {
            pemWriter.writeObject(keyPair);
            pemWriter.flush();
            // The explicit close flushes everything into the StringWriter, so sw.toString below
            // sees the full text; try-with-resources then closes the writer again after the block.
            pemWriter.close();
        } catch (Exception e) {
            throw new CertException(CertMsg.GENERAL, new Object[]{e.getMessage()}, e);
        }
        return sw.toString();
    }

    public static KeyPair keyPairPemToJava(String keyPairPem) throws CertException {
        try (PEMParser parser = new PEMParser(new StringReader(keyPairPem))) {
            // Reads only the first PEM object. An object of any other type, such as an encrypted
            // or PKCS#8 key, fails this cast, and the catch below reports it as CertMsg.PEM.
            PEMKeyPair kp = (PEMKeyPair) parser.readObject();
            return new JcaPEMKeyConverter().getKeyPair(kp);
        } catch (Exception e) {
            throw new CertException(CertMsg.PEM, new Object[]{e.getMessage()}, e);
        }
    }

    public static String certificateJavaToPem(X509Certificate certificate) throws CertException {
        var sw = new StringWriter();
        try (JcaPEMWriter pemWriter = new JcaPEMWriter(sw)) {
            pemWriter.writeObject(certificate);
            pemWriter.flush();
            // Closing here completes the output before sw is read after the block.
            pemWriter.close();
        } catch (Exception e) {
            throw new CertException(CertMsg.GENERAL, new Object[]{e.getMessage()}, e);
        }
        return sw.toString();
    }

    public static KeyStore allInOnePemToKeyStore(String pem, String inPass, String outPass, String outAlias) throws CertException {
        // Convenience overload that feeds the PEM string through a StringReader.
        return allInOnePemToKeyStore(new StringReader(pem), inPass, outPass, outAlias);
    }

    /**
     * Read key and certificates (optionally encrypted) from a Reader
     * and produce a Java keystore. All is done in one step, without wrapping
     * into PFX or anything else in between. That's why it's called "all in one".
     *
     * @param pemReader
     * @param inPass
     * @param outPass
     * @param outAlias
     * @return
     * @throws CertException
     */
    public static KeyStore allInOnePemToKeyStore(Reader pemReader, String inPass, String outPass, String outAlias) throws CertException {

        // If the PEM holds several keys, the last one read wins. Certificates are kept in the
        // order they appear.
        PrivateKeyInfo privateKeyInfo = null;
        List<X509CertificateHolder> certsBC = new ArrayList<>();

        try (PEMParser parser = new PEMParser(pemReader)) {

            Object o = null;
            while ((o = parser.readObject()) != null) {

                if (o instanceof PEMKeyPair) {

                    privateKeyInfo = ((PEMKeyPair) o).getPrivateKeyInfo();

                } else if (o instanceof PEMEncryptedKeyPair) {

                    PEMEncryptedKeyPair pemEncryptedKeyPair = (PEMEncryptedKeyPair) o;
                    // inPass is read only when an encrypted key pair appears. A null inPass then
                    // throws NullPointerException, which the IOException catch does not handle.
                    PEMDecryptorProvider decryptorProvider = new JcePEMDecryptorProviderBuilder().build(inPass.toCharArray());
                    PEMKeyPair pemKeyPair = pemEncryptedKeyPair.decryptKeyPair(decryptorProvider);
                    privateKeyInfo = pemKeyPair.getPrivateKeyInfo();

                } else if (o instanceof X509CertificateHolder) {

                    certsBC.add((X509CertificateHolder) o);

                } else if (o instanceof PrivateKeyInfo) {

                    privateKeyInfo = (PrivateKeyInfo) o;

                } else {

                    // Any other PEM object, such as a public key alone, stops parsing at once with
                    // PEM_UNKNOWN and the object's class name.
                    throw new CertException(CertMsg.PEM_UNKNOWN, new Object[]{o.getClass().getSimpleName()});

                }

            } // while

        } catch (IOException e) {
            throw new CertException(CertMsg.PEM, new Object[]{e.getMessage()}, e);
        }

        // Both checks run after parsing, so an empty reader gives NO_KEY before it ever reports
        // NO_CERT.
        if (privateKeyInfo == null) {
            throw new CertException(CertMsg.NO_KEY);
        }
        if (certsBC.isEmpty()) {
            throw new CertException(CertMsg.NO_CERT);
        }

        List<X509Certificate> certsJCA = new ArrayList<>();
        JcaX509CertificateConverter certConvert = new JcaX509CertificateConverter();
        try {
            // Conversion keeps the PEM order, so the chain passed to setKeyEntry begins with
            // whichever certificate came first in the input.
            for (X509CertificateHolder certBC : certsBC) {
                X509Certificate certJCA = certConvert.getCertificate(certBC);
                certsJCA.add(certJCA);
            }
        } catch (CertificateException e) {
            throw new CertException(CertMsg.GENERAL, new Object[]{e.getMessage()}, e);
        }

        PrivateKey privateKey = null;
        try {
            // The key is rebuilt through PKCS#8 and an RSA KeyFactory, so only RSA keys work; a
            // key of another algorithm fails with InvalidKeySpecException and is reported as
            // GENERAL.
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKeyInfo.getEncoded());
            KeyFactory kf = KeyFactory.getInstance("RSA");
            privateKey = kf.generatePrivate(pkcs8EncodedKeySpec);
        } catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new CertException(CertMsg.GENERAL, new Object[]{e.getMessage()}, e);
        }

        try {
            KeyStore result = KeyStore.getInstance("jks");
            // load(null, null) sets up an empty in-memory keystore; without it setKeyEntry throws
            // KeyStoreException.
            result.load(null, null);
            // outPass protects the single key entry under outAlias; a null outPass throws
            // NullPointerException, which is not caught here.
            result.setKeyEntry(outAlias, privateKey, outPass.toCharArray(), certsJCA.toArray(new Certificate[0]));

            return result;

        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
            throw new CertException(CertMsg.KEYSTORE_CREATE, new Object[]{e.getMessage()}, e);
        }
    }

}
