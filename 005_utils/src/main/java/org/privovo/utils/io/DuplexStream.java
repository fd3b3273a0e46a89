package org.privovo.utils.io;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A pair of streams to read from and write to, e.g. a process' OutStd and InStd. Closing closes both.
 */
public class DuplexStream implements Closeable {

	private final InputStream inputStream;
	private final OutputStream outputStream;

	public DuplexStream(InputStream inputStream, OutputStream outputStream) {
		this.inputStream = inputStream;
		this.outputStream = outputStream;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	@Override
	public void close() {
		IoUtils.silentClose(outputStream);
		IoUtils.silentClose(inputStream);
	}

}
