/*
 * Callback contract taking single text lines through onLine and a separate onClose signal.
 */
package net.alleza.core.serviceimpl.internal;

public interface LineHandler {
	
	public void onLine(String line);
	
	public void onClose();

}
