package net.alleza.core.user;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.util.Base64Utils;

/**
 * Object to generate password hashes. Hashes passwords in SHA-256 algorithm and encode as Base64.
 */
public class Hasher {
  private static final String HASH_ALGORITHM = "SHA-256";
  private static final String ENCODING = "UTF-8";

  /** Salt used in password hashes. */
  private String salt = null;

  /**
   * Method to set a salt text. The salt is fed to the digest before the value to hash.
   *
   * @param salt The salt.
   */
  public void setSalt(String salt) {
    this.salt = salt;
  }

  /**
   * Method to hash a string with the supported algorithm.
   *
   * @param value The string to hash.
   * @return The hash of string.
   */
  public String hash(String value) {
    MessageDigest digest = null;

    try {
      digest = MessageDigest.getInstance(HASH_ALGORITHM);
    }
    catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("Error while hashing password. Invalid or unsupported algorithm specified: " + HASH_ALGORITHM + ". " + e.getMessage(), e);
    }

    digest.reset();

    if (salt != null && !salt.isEmpty())
      digest.update(salt.getBytes());

    try {
      byte[] hashByte = digest.digest(value.getBytes(ENCODING));
      return byteToString(hashByte);
    }
    catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Error while hashing password. Unsupported encoding: " + ENCODING + ". " + e.getMessage(), e);
    }
  }

  /**
   * Method to encode bytes as text.
   *
   * @param bytes The array of bytes.
   * @return The encoded string.
   */
  private String byteToString(byte[] bytes) throws UnsupportedEncodingException {
    byte[] encodeBase64 = Base64Utils.encode(bytes);
    return new String(encodeBase64, ENCODING);
  }
}
