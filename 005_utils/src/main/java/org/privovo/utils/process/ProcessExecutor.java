package org.privovo.utils.process;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.privovo.utils.process.pumper.Pumper;
import org.privovo.utils.process.pumper.PumperStreamToConsumerChars;
import org.privovo.utils.process.pumper.PumperStreamToConsumerString;
import org.privovo.utils.process.pumper.PumperStreamToConsumerStringLine;
import org.privovo.utils.process.pumper.PumperStreamToStream;

/**
 * Base class to run an external process and handle its streams.
 * (Concrete execution schemes see descendents.)<br/>
 * The methods dealing with "outStdTo..." ask for the format of the consumers data that the consuming client is expecting.<br/>
 * The methods dealing with "outErrTo..." ask for the format of data that the consuming client is expecting.<br/>
 * A client doesn't need to consume all output but dispose the stream if meaningful and supported.
 */
public abstract class ProcessExecutor<R> {
	
	private static AtomicLong PIDS = new AtomicLong();
	
	/** Sequential id of this executor instance, used in the logger name. */
	private long pid;

	/** Logger. An instance-specific one is used to correctly log within multi-threaded client code. */
	protected Logger l = LogManager.getLogger(getClass());
	
	/** ExecutorService provided to run background jobs. */
	protected ExecutorService executorService;
	
	/** The command, split into Strings for execution. Fully qualified application, followed by params and values. */
	protected List<String> cmd;

	/** The process when start by a concrete exec method. */
	protected Process process;
	
	/** The output background pumpers. */
	protected Collection<Future<?>> futures = new ArrayList<>();
	
	/** The result object. Filled via BackgroundPumpers and analyzed upon finish of the exec process. */
	protected ProcessResultImpl<R> result = new ProcessResultImpl<>();

	/** The flag if the client canceled streaming attached to OutStd. */
	protected boolean clientCanceled = false;

	/** Redirect OutErr stream into OutStd stream iff true. */
	protected boolean redirectOutErrToOutStd;
	
	/** stream to feed into InStd via background pumper */
	protected InputStream inStream;

	/** Evaluates if a return value indicates that the app failed. */
	protected Predicate<Integer> returnCodeIsErrorPredicate = this::defaultReturnCodeIsErrorPredicate;

	/** Flag that OutStd is to be streamed to the consumer given: linewise flag */
	protected boolean outStdToConsumerStringLinewise;
	/** Call as-is. */
	protected Consumer<String> outStdToConsumerString;
	
	/** Flag that OutErr is to be streamed to the consumer given: linewise flag */
	protected boolean outErrToConsumerStringLinewise;
	/** Call as-is. */
	protected Consumer<String> outErrToConsumerString;

	/**
	 * CTOR
	 * @param executorService Service for submitting background jobs.
	 * @param cmd The command: 0=program, 1...n params. A client can create this from e.g. a path and a list of params after the path were resolved.
	 */
	public ProcessExecutor(ExecutorService executorService, List<String> cmd) {
		this.pid = PIDS.getAndIncrement();
		this.executorService = executorService;
		this.cmd = cmd;
		this.l = subLogger(l, ""+pid);
	}
	
	/**
	 * Create a logger for an instance. 
	 * Children will only be created if their parent is enabled in debug.
	 * 
	 * @param parent Parent logger
	 * @param suffix Suffix string for the sub-loggers name.
	 * @return The logger.
	 */
	protected Logger subLogger(Logger parent, String suffix) {
		if (parent.isDebugEnabled()) {
			return LogManager.getLogger(parent.getName()+"."+suffix);
		} 
		return parent;
	}

	/**
	 * InStd will be fed with data from a InputStream.
	 * 
	 * Note that implementing  a java.io.InputStream by partial input-exposure (kind of filtering) requires to implement the stream interface for all
	 * callable methods!  
	 * 
	 * @param inputStream The Stream to deliver data.  
	 */
	public void inFromStream(InputStream inputStream) {
		inStream = inputStream;
	}
	
	/**
	 * Set/intialize the OutStd consumer format.
	 * If this method isn't called OutStd will be collected into the result.
	 * @param consumer Consumer fed with string data.
	 * @param linewise True iff the output is expected to be linewise (linefeed as separator), false for chunkwise output.
	 */
	protected void outStdToConsumerString(Consumer<String> consumer, boolean linewise) {
		this.outStdToConsumerString = consumer;
		this.outStdToConsumerStringLinewise = linewise;
	}
	
	/**
	 * Set/intialize the OutErr consumer format.
	 * If this method isn't called OutErr will be collected into the result.
	 * @param consumer Consumer fed with string data.
	 * @param linewise True iff the output is expected to be linewise (linefeed as separator), false for chunkwise output.
	 */
	protected void outErrToConsumerLine(Consumer<String> consumer, boolean linewise) {
		this.outErrToConsumerString  = consumer;
		this.outErrToConsumerStringLinewise = linewise;
	}


	/**
	 * Start the process. 
	 * 
	 * @throws ProcessStartException If the process start fails.
	 */
	protected void startProcess() throws ProcessStartException {
		l.debug("Executing: {}", cmd);
		
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.redirectErrorStream(this.redirectOutErrToOutStd);
		try {
			this.process = pb.start();
		} catch (IOException e) {
			l.debug("Failed to start: {}", e.getMessage(), e);
			throw new ProcessStartException("Failed to start process. "+e.getMessage(), e);
		}
	}
	
	protected void handleInput() {
		if (inStream != null) {
			Pumper p = new PumperStreamToStream(subLogger(l, "Stream_to_InStd"), inStream, process.getOutputStream());
			executorService.submit(p);
		}
	}
	
	protected void handleOutStd() {
		if (outStdToConsumerString != null) {
			if (outStdToConsumerStringLinewise) {
				Pumper p = new PumperStreamToConsumerStringLine(subLogger(l, "OutStd_to_String"), process.getInputStream(), outStdToConsumerString);
				futures.add(executorService.submit(p));
			} else {
				Pumper p = new PumperStreamToConsumerString(subLogger(l, "OutStd_to_String"), process.getInputStream(), outStdToConsumerString);
				futures.add(executorService.submit(p));
			}
		} else {
			Pumper p = new PumperStreamToConsumerChars(subLogger(l, "OutStd_to_Chars"), process.getInputStream(), result::appendOutStdChars);
			futures.add(executorService.submit(p));
		}
	}

	protected void handleOutErr() {
		if (outErrToConsumerString != null) {
			if (outErrToConsumerStringLinewise) {
				Pumper p = new PumperStreamToConsumerStringLine(subLogger(l, "OutErr_to_String"), process.getErrorStream(), outErrToConsumerString);
				futures.add(executorService.submit(p));
			} else {
				Pumper p = new PumperStreamToConsumerString(subLogger(l, "OutErr_to_String"), process.getErrorStream(), outErrToConsumerString);
				futures.add(executorService.submit(p));
			}
		} else {
			Pumper p = new PumperStreamToConsumerChars(subLogger(l, "OutErr_to_Chars"), process.getErrorStream(), result::appendOutErrChars);
			futures.add(executorService.submit(p));
		}
	}
	
	/**
	 * Waits for the process and its output to finish, kinda synchronous behavior.
	 * Evals the returncode via the error predicate and prepares the result object for delivery.
	 * @throws ProcessException If the return code indicates an error or a consumer failed, unless the client canceled.
	 */
	protected ProcessResult<R> waitForResult() throws ProcessException {
		
		joinProcess();
		
		joinFutures();
		
		this.result.setReturnCode(this.process.exitValue());
		
		if (l.isDebugEnabled()) {
			l.debug("Process returned with RC {}.", this.result.getReturnCode());
			l.debug("Process canceled intentionally: {}.", this.clientCanceled);
			if (this.result.getConsumerError() == null) {
				l.debug("Processing error: none.");
			} else {
				l.debug("Processing error: {} -> {}.", this.result.getConsumerError().getClass().getSimpleName(), this.result.getConsumerError().getMessage());
			}
			l.debug("=== Process OutStd ===");
			this.result.getOutStdLines().forEach(l::debug);
			l.debug("=== Process OutErr ===");
			this.result.getOutErrLines().forEach(l::debug);
		}
		
		boolean returnCodeFail = returnCodeIsErrorPredicate.test(result.getReturnCode());
		if (returnCodeFail || this.result.getConsumerError() != null) {
			if (!this.clientCanceled) {
				
				/*
				 * Handler may have thrown a ProcessException. 
				 * Just assume that the client implementation knows what it's doing :)
				 */
				if (this.result.getConsumerError() != null) {
					if (this.result.getConsumerError() instanceof ProcessException) {
						throw (ProcessException) this.result.getConsumerError();
					}
				}
				
				StringBuilder msg = new StringBuilder();
				msg.append("Process failed with RC "+this.result.getReturnCode()+".");
				
				String outErrStripped = result.getOutErrStripped();
				if (outErrStripped != null && !outErrStripped.isEmpty()) {
					msg.append(" ErrorOut: "+outErrStripped+".");
				}

				Throwable consumerError = this.result.getConsumerError();
				if (consumerError != null) {
					msg.append(" Processing error: "+consumerError.getMessage());
				}
				throw new ProcessException(msg.toString(), consumerError);

			} else {
				l.debug("Process failed with RC {}. But don't worry, it seems like the client canceled streaming intentionally. ErrorOut: {}.", 
						this.result.getReturnCode(), result.getOutErrStripped());
			}
		}
		
		return this.result;
	}
	
	
	/**
	 * Waits for the process' completion and logs the result in background.
	 * If the process ends non-zero you may implement this method's overriding to log the outstd with more precision.
	 */
	protected void waitForResultAsync() {
		executorService.submit(() -> {
			try {
				waitForResult();
			} catch (ProcessException e) {
				l.warn("Background processing failed. "+e.getMessage());
			}
		});
	}
	
	private void joinProcess() {
		l.debug("Waiting for process finish.");
		boolean interrupted = false;
		while (true) {
			try {
				this.process.waitFor();
				break;
			} catch (InterruptedException e) {
				l.debug("Waiting for process finish interrupted. {}.", e.getMessage(), e);
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	private void joinFutures() {
		l.debug("Waiting for output readers to finish.");
		for (Future<?> f : futures) {
			joinFuture(f);
		}
	}

	private void joinFuture(Future<?> f) {
		try {
			f.get();
		} catch (InterruptedException | ExecutionException e) {
			l.debug("Waiting for output join interrupted. {}.", e.getMessage(), e);
		}
	}
	
	/**
	 * Signal that the client canceled streaming intentionally, so a failure isn't reported as error.
	 */
	protected void clientCanceled() {
		clientCanceled = true;
	}
	
	/** Default interpretation of returnCode: any non-zero value indicates an error. */
	private boolean defaultReturnCodeIsErrorPredicate(int returnCode) {
		return 0 != returnCode;
	}

	/** @return The process once an exec method started it. */
	public Process getProcess() {
		return process;
	}

	public void setRedirectOutErrToOutStd(boolean redirectOutErrToOutStd) {
		this.redirectOutErrToOutStd = redirectOutErrToOutStd;
	}
	
	public void setReturnCodeIsErrorPredicate(Predicate<Integer> returnCodeIsErrorPredicate) {
		this.returnCodeIsErrorPredicate = returnCodeIsErrorPredicate;
	}
	
}
