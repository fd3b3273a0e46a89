package net.alleza.core.init.init;

import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.api.ex.UserException;
import net.alleza.core.user.ServiceUserInternal;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The only update/init handler that is executed on new installations. Creates or recovers the admin and default accounts.
 */
public class CreateInitialAccountsUpdate implements Runnable {

	@Autowired
	private ServiceUserInternal serviceUserInternal;

	@Override
	public void run() {
		Loggy.SYSTEM.info("Checking/Initializing admin and default accounts");
		try {
			serviceUserInternal.createOrRecoverDefaultAccounts();
		} catch (UserException e) {
			String errorMsg = "Check/Initialization of admin and default accounts failed: " + e.getMessage();
			throw new InitializationException(errorMsg, e);
		}
	}
}
