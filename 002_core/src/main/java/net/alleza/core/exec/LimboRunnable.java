/*
 * Job contract read by LimboExecutor: the user to run as, optional forced authorities, a display
 * name, and the result, error and cancel state after the run.
 */
package net.alleza.core.exec;

import java.util.Collection;

import net.alleza.api.exception.UserException;
import net.alleza.api.user.Authority;

public interface LimboRunnable extends Runnable {

	long getUserId();
	
	Collection<Authority> getUserAuthorities();
	
	String getName();
	
	String getResult();
	
	UserException getException();
	
	boolean isChanceled();
	
	boolean isChancelable();
}
