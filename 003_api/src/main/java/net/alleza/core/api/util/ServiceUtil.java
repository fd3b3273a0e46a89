/*
 * Single service method that produces a uid string.
 */
package net.alleza.core.api.util;

public interface ServiceUtil {

	String generateUid();
}
