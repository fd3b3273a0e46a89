package net.alleza.tools;

import java.io.IOException;
import java.io.InputStream;

import org.privovo.utils.io.IoFunction;

/**
 * Collects a process' OutStd into a byte array.
 */
public class ProcessOutputToByteArrayConsumer implements IoFunction<InputStream, byte[]> {

	@Override
	public byte[] apply(InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
