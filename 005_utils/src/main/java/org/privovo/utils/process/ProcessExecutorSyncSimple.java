package org.privovo.utils.process;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * This class wraps/does the complete process lifecycle plus stream consuming on the synchronous scheme.<br/>
 * The sequence is
 * <ul>
 * <li>Start the process and optionally establishing the configured streaming mechanisms.</li>
 * <li>Consume the streams according to their configuration. This requires less fuss with the call to close.</li>
 * <li>Wait for the process' exit and return the result. In foreground. For asynchronous execution see {@link ProcessExecutorAsync}.</li>
 * </ul>
 */
public class ProcessExecutorSyncSimple extends ProcessExecutor<Void> {

	/**
	 * CTOR
	 * @param executorService Service for submitting background jobs.
	 * @param cmd The command: 0=program, 1...n params. A client can create this from e.g. a path and a list of params after the path were resolved.
	 */
	public ProcessExecutorSyncSimple(ExecutorService executorService, List<String> cmd) {
		super(executorService, cmd);
	}


	public ProcessResult<Void> exec() throws ProcessException {

		startProcess();

		handleInput();

		if (!redirectOutErrToOutStd) {
			handleOutErr();
		}

		handleOutStd();

		return waitForResult();
	}


	@Override
	public void outStdToConsumerString(Consumer<String> consumer, boolean linewise) {
		super.outStdToConsumerString(consumer, linewise);
	}
	
}
