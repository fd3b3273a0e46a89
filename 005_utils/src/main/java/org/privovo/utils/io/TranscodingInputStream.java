package org.privovo.utils.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a process' OutStd. Closing it before the end of the data is reached counts as an intentional cancel by the client:
 * the callback is run before the underlying stream is closed.
 */
public class TranscodingInputStream extends FilterInputStream {

	private final Runnable onClientCancel;
	private boolean eof;

	public TranscodingInputStream(InputStream in, Runnable onClientCancel) {
		super(in);
		this.onClientCancel = onClientCancel;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		eof |= b == -1;
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		eof |= n == -1;
		return n;
	}

	@Override
	public void close() throws IOException {
		if (!eof) {
			onClientCancel.run();
		}
		super.close();
	}

}
