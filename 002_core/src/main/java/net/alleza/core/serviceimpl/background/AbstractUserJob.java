package net.alleza.core.serviceimpl.background;

import java.util.Collection;

import net.alleza.api.exception.NotFoundException;
import net.alleza.api.user.Authority;
import net.alleza.core.user.ServiceUserInternal;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractUserJob extends Job {

	@Autowired
	private ServiceUserInternal serviceUserInternal;

	protected long userID;

	private String hrName;
	
	/**
	 * This method is called each time this job will be run.
	 * When returning NULL the authorities of the user will be loaded and the job
	 * will be executed with the permissions of this user.
	 * Otherwise the job will be run with the returned authorities.
	 * 
	 * Use this method only if really you are sure. This allows elevation of
	 * privileges for certain jobs where something is not needed to be checked
	 * by the user self.
	 * 
	 */
	protected Collection<Authority> getForcedUserAuthorities() {
		return null;
	}

	/**
	 * Create a new user job with the given userID.
	 * @param userID the user under which this job will run.
	 * @param humanReadableName a display name for this job.
	 */
	public AbstractUserJob(long userID, String humanReadableName) {
		this.userID = userID;
		hrName = humanReadableName;
	}
	
	public long getUserID() {
		return userID;
	}

	@Override
	public String getName() {
		return super.getName() + " " + hrName;
	}
	
	public void setServiceUserInternal(ServiceUserInternal serviceUserInternal) {
		this.serviceUserInternal = serviceUserInternal;
	}

	@Override
	public void run() {

		try {
			
			try {
				Collection<Authority> forcedUserAuthorities = this.getForcedUserAuthorities();
				if (forcedUserAuthorities == null) {
					serviceUserInternal.loginAsUser(userID);
				} else {
					serviceUserInternal.loginAsUser(userID, forcedUserAuthorities);
				}
			} catch (NotFoundException e) {
				throw new IllegalArgumentException("Cannot execute job cause user with id " + userID + " does not exist.", e);
			}
			
			//Do the actual work while logged in as the user.
			this.executeInternal();
			
		} finally {
			serviceUserInternal.logout("UserJob");
		}
	}
	
	
	public abstract void executeInternal();

	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (userID ^ (userID >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AbstractUserJob other = (AbstractUserJob) obj;
		if (userID != other.userID)
			return false;
		return true;
	}
}
