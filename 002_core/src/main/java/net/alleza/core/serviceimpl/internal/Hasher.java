/*
 * Turns a string into the Base64 text of its SHA-256 digest, with an optional salt fed to the
 * digest first. The salt is set beforehand through setSalt. Each hash call builds its own
 * MessageDigest, so the salt field is the only state shared between calls.
 */
package net.alleza.core.serviceimpl.internal;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.alleza.api.exception.CoreException;

import org.springframework.util.Base64Utils;

public class Hasher {
	
	private static final String HASH_ALGORITHM = "SHA-256";
	
	private static final String ENCODING = "UTF-8";
	
	private String salt = null;
	
	public void setSalt(String salt) {
		this.salt = salt;
	}
	
	public String hash(String value) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(HASH_ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			throw new CoreException("Error while hashing password. Invalid or unsupported algorithm specified: " +
					HASH_ALGORITHM + ". " + e.getMessage(), e);
		}
		digest.reset();
		// A null or empty salt is skipped, so the digest then covers only the value's bytes.
		if(salt != null && !salt.isEmpty()) {
			digest.update(salt.getBytes());
		}
		try {
			// A 32-byte SHA-256 digest becomes 44 Base64 characters ending in one '=' pad. A null
			// value throws NullPointerException here.
			byte[] hashByte = digest.digest(value.getBytes(ENCODING));
			String hashString = byteToString(hashByte);
			return hashString;
		} catch (UnsupportedEncodingException e) {
			throw new CoreException("Error while hashing password. Unsupported encoding: " +
					ENCODING + ". " + e.getMessage(), e);
		}
	}
	
	private String byteToString(byte[] bytes) throws UnsupportedEncodingException {
		byte[] encodeBase64 = Base64Utils.encode(bytes);
		return new String(encodeBase64, ENCODING);
	}

}
