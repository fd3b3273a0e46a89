/*
 * Contract for running a one-off update Runnable such as V8_DeleteIot.
 */
package net.alleza.core.init.update;

public interface Updater {

	public void executeUpdate(Runnable update);
}
