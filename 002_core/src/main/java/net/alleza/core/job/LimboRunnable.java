/*
 * Job contract read by the executor and the job service: identity and display fields, starter and
 * runner user ids (negative means none), optional forced authorities, outcome, cancel handle and
 * elapsed time.
 */
package net.alleza.core.job;

import java.util.Collection;

import net.alleza.api.user.Authority;
import net.alleza.core.api.common.Cancelator;

public interface LimboRunnable extends Runnable {

	public String getId();
	
	public String getName();
	
	public String getDetail();
	
	public LimboRunnableStatus getStatus();
	
	public String getResult();
	
	public long getUserIdStarter();
	
	public long getUserIdRunner();
	
	public Collection<Authority> getUserAuthorities();
	
	public Throwable getException();
	
	public Cancelator getCancelator();
	
	public long getTook();
}
