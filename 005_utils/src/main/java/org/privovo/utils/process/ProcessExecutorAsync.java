package org.privovo.utils.process;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.privovo.utils.io.DuplexStream;
import org.privovo.utils.io.TranscodingInputStream;

/**
 * This class wraps/does a minimal process lifecycle control.
 * The result is that a client can execute and consume the OutStd and let the rest happen automagically.<br/>
 * Consuming partially or fully the OutStd and closing the returned streams is up to the client!<br/>
 */
public class ProcessExecutorAsync extends ProcessExecutor<Void> {

	/**
	 * CTOR
	 * @param executorService Service for submitting background jobs.
	 * @param cmd The command: 0=program, 1...n params. A client can create this from e.g. a path and a list of params after the path were resolved.
	 */
	public ProcessExecutorAsync(ExecutorService executorService, List<String> cmd) {
		super(executorService, cmd);
	}

	/**
	 * Returns a stream providing the content of the process' OutStd stream.
	 * 
	 * Process gets started synchronously but then controls itself without further client interaction. 
	 * It's *okay* not to fully read (if meaningful in individual case) and dispose the stream instead. 
	 * It's up to the client to dispose the stream (implicitly via try-with-resources or explicitly).
	 * 
	 * @return A TranscodingInputStream to the process' OutStd stream. Don't forget to close after reading. The process' result will be logged in background.
	 */
	public InputStream execHalf() throws ProcessException {
		startProcess();

		handleInput();

		if (!redirectOutErrToOutStd) {
			handleOutErr();
		}
		
		TranscodingInputStream transcodingStream = new TranscodingInputStream(process.getInputStream(), this::clientCanceled);
		
		/* fork off termination and monitoring in background */
		waitForResultAsync();

		return transcodingStream;
	}
	
	/**
	 * Returns a DuplexStream combining an InputStream of the process' OutStd and an OutputStream to the process' InStd. 
	 * 
	 * Process gets started synchronously but then controls itself without further client interaction. 
	 * 
	 * @return A DuplexStream to the process' OutStd and InStd streams. Don't forget to close.
	 */
	public DuplexStream execFull() throws ProcessException {
		startProcess();

		if (!redirectOutErrToOutStd) {
			handleOutErr();
		}
		
		TranscodingInputStream transcodingStream = new TranscodingInputStream(process.getInputStream(), this::clientCanceled);
		
		/* fork off termination and monitoring in background */
		waitForResultAsync();
		
		return new DuplexStream(transcodingStream, process.getOutputStream());
	}
}
