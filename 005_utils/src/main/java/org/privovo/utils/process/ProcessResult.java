package org.privovo.utils.process;

import java.util.List;

public interface ProcessResult<R> {

	/**
	 * The return code from process execution.
	 * @return the return code.
	 */
	int getReturnCode();
	
	/**
	 * Result from the handler provided.
	 * @return result of the handler given for the OutStd or null if there is none. 
	 */
	R getResult();

	/**
	 * The process' OutStd as a String.
	 * @return the text from the OutStd of the commands execution.
	 */
	String getOutStdString();
	
	/**
	 * The process' OutStd as a List of Lines.
	 * @return the lines from the OutStd of the commands execution.
	 */
	List<String> getOutStdLines();
	
	/**
	 * The process' OutErr as a String.
	 * @return the text from the OutErr of the commands execution.
	 */
	String getOutErrString();
	
	/**
	 * The process' OutErr as a List of Lines.
	 * @return the lines from the OutErr of the commands execution.
	 */
	List<String> getOutErrLines();
	
	/**
	 * The process' OutErr in stripped form.
	 * @return the stripped OutErr text.
	 */
	String getOutErrStripped();

	/**
	 * Returns the error that occurred when a custom handler or consumer was called.
	 * @return The error that occurred or null iff nothing was thrown.
	 */
	Throwable getConsumerError();

}
