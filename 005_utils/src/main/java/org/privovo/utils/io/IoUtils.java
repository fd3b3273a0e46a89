package org.privovo.utils.io;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

	/**
	 * Closes a closeable, ignoring null and any IOException.
	 */
	public static void silentClose(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored on purpose
			}
		}
	}

}
