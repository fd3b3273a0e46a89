package org.privovo.utils.process;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.Logger;
import org.privovo.utils.io.IoFunction;
import org.privovo.utils.io.IoUtils;
import org.privovo.utils.io.TranscodingInputStream;

/**
 * This class wraps/does a minimal process lifecycle control.<br/>
 * This class lets the client work the OutStd data successively as received with a custom function on a {@link TranscodingInputStream}<br/>
 * The result is that a client can execute and consume the streams and let the rest happen automagically.<br/>
 */
public class ProcessExecutorSyncCustom<R> extends ProcessExecutor<R> {

	/**
	 * CTOR
	 * @param executorService Service for submitting background jobs.
	 * @param cmd The command: 0=program, 1...n params. A client can create this from e.g. a path and a list of params after the path were resolved.
	 */
	public ProcessExecutorSyncCustom(ExecutorService executorService, List<String> cmd) {
		super(executorService, cmd);
	}
	
	/**
	 * Work the OutStd stream customized and wait until the process is finished.
	 * @param outStdFunction The callee should exhaust/drain the stream until state terminating is reached.
	 * @return The result or an exception iff the process fails somehow.
 	 * @throws ProcessException See meaning of exception.
	 */
	public ProcessResult<R> exec(IoFunction<InputStream, R> outStdFunction) throws ProcessException {
		
		startProcess();

		handleInput();

		if (!redirectOutErrToOutStd) {
			handleOutErr();
		}
		
		final Logger ls = subLogger(l, "OutStd_to_Handler");
		try {
			ls.debug("Handler called.");
			TranscodingInputStream ts = new TranscodingInputStream(this.process.getInputStream(), this::clientCanceled);
			result.setResult(outStdFunction.apply(ts));
			ls.debug("Handler finished.");
		} catch (IOException e) {
			ls.debug("Handler failed. {} -> {}.", e.getClass().getSimpleName(), e.getMessage());
			this.result.setConsumerError(e);
		} finally {
			/*
			 * Close OutStd so the process can't block on an unread stream while waiting for its result.
			 */
			IoUtils.silentClose(this.process.getInputStream());
		}
		
		waitForResult();
		
		return this.result;
	}
	
}
