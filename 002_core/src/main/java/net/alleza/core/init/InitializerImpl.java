/*
 * Runs core startup in two stages: a one-time install, then version and revision upgrades. Both
 * stages keep their state in two system settings, the product version string and an integer
 * internal revision. install must run before update, because update parses the revision setting
 * and that setting is only written on a fresh install. Each revision step is a Runnable handed to
 * the Updater, and the stored revision moves forward after every successful step.
 */
package net.alleza.core.init;

import java.util.HashMap;
import java.util.Map;

import net.alleza.api.system.Info;
import net.alleza.core.Loggy;
import net.alleza.core.api.ex.InitializationException;
import net.alleza.core.api.system.ServiceSystem;
import net.alleza.core.init.init.CreateInitialAccountsUpdate;
import net.alleza.core.init.init.V2_CalculateAspectRatios;
import net.alleza.core.init.init.V3_DeleteAuthorityRead;
import net.alleza.core.init.init.V5_DeleteOldAudioCovers;
import net.alleza.core.init.init.V6_MarkImagesAsHasCover;
import net.alleza.core.init.init.V7_BookmarksNotesTasksToFiles;
import net.alleza.core.init.init.V8_DeleteIot;
import net.alleza.core.init.init.V9_BinMigration;
import net.alleza.core.init.update.Updater;
import net.alleza.core.setting.ServiceSettingInt;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * General implementation for {@link Initializer}.
 */
public class InitializerImpl implements Initializer {

	/**
	 * Key of the system setting that holds the last recorded product version.
	 */
	private static final String SETTING_VERSION = "lm.version";
	/**
	 * Key of the system setting that holds the stored internal revision number.
	 */
	private static final String SETTING_UPDATE = "lm.update";

	@Value("${lm.version}")
	private String lmVersion;
	@Value("${lm.dev}")
	private boolean dev;

	/**
	 * Current revision of AlleZa internal logic and data structures
	 */
	private int lmUpdate = 9;

	@Autowired
	private Updater updater;
	@Autowired
	private ServiceSystem serviceSystem;
	@Autowired
	private ServiceSettingInt serviceSetting;

	@Override
	public void init() throws InitializationException {
		Info appInfo = serviceSystem.info();
		Loggy.SYSTEM.info("CORE initialization started for {} Version {}. Instance name: {}", appInfo.getProduct(), appInfo.getVersion(), appInfo.getName());
		if (dev) {
			Loggy.SYSTEM.info("Running in DEV MODE --> Caches disabled, Template reloading, ...");
		}
		// The order matters: install writes the revision setting, which update then reads with
		// Integer.parseInt.
		install();
		update();
		Loggy.SYSTEM.info("CORE initialization finished. Starting adapters now (http, dlna/upnp, api) ...");
	}

	private void install() throws InitializationException {
		// DB or System-Settings not initialized = Fresh Install
		String update = serviceSetting.getSystemString(SETTING_UPDATE);
		// A missing or empty revision setting means a fresh install. Storing the current revision
		// here makes update find nothing to migrate.
		if (update == null || update.isEmpty()) {
			Loggy.SYSTEM.info("Fresh AlleZa installation detected. Bootstrapping...");
			serviceSetting.crupSystemString(SETTING_UPDATE, lmUpdate + "");
			serviceSetting.crupSystemString(SETTING_VERSION, lmVersion);
			updater.executeUpdate(new CreateInitialAccountsUpdate());
		}
	}

	private void update() {
		String currentVersion = serviceSetting.getSystemString(SETTING_VERSION);
		// A version change is only logged and recorded. Data changes are driven solely by the
		// revision number.
		if (!lmVersion.equals(currentVersion)) {
			Loggy.SYSTEM_UPDATE.info("New AlleZa version detected. Updating: " + currentVersion + " --> " + lmVersion + ".");
			serviceSetting.crupSystemString(SETTING_VERSION, lmVersion);
		}

		int update = Integer.parseInt(serviceSetting.getSystemString(SETTING_UPDATE));

		if (update < lmUpdate) {
			Map<Integer, Runnable> updateHandler = createUpdateHandlerMap();
			// Runs handlers one revision at a time in ascending order. For example, a stored 6
			// with a target of 9 runs handlers 7, 8 and 9.
			while (update < lmUpdate) {
				Loggy.SYSTEM_UPDATE.info("Updating internal revision: " + update + " --> " + (update + 1) + ".");
				update++;
				Runnable runnable = updateHandler.get(update);
				if (runnable == null) {
					// A revision without an entry in the map stops startup. For example, a stored
					// revision of 0 fails at revision 1.
					throw new InitializationException("No Updatehandler for internal revision " + update + " found.", null);
				}
				try {
					updater.executeUpdate(runnable);
				} catch (Exception e) {
					// Any failure inside a handler is wrapped, so the revision is not advanced and
					// the same step is retried on the next start.
					throw new InitializationException("Failed to execute updatehandler for internal revistion " + update + ". " + e.getMessage(), e);
				}
				// The revision is saved after each step, so if step 8 fails the stored value stays
				// at 7.
				serviceSetting.crupSystemString(SETTING_UPDATE, update + "");
			}
		}
	}

	/**
	 * Maps each internal revision to the handler that updates to it.
	 */
	private Map<Integer, Runnable> createUpdateHandlerMap() {
		Map<Integer, Runnable> result = new HashMap<>();
		result.put(2, new V2_CalculateAspectRatios());
		result.put(3, new V3_DeleteAuthorityRead());
		// The account-creation handler that install runs is reused here as revision 4.
		result.put(4, new CreateInitialAccountsUpdate());
		result.put(5, new V5_DeleteOldAudioCovers());
		result.put(6, new V6_MarkImagesAsHasCover());
		result.put(7, new V7_BookmarksNotesTasksToFiles());
		result.put(8, new V8_DeleteIot());
		result.put(9, new V9_BinMigration());

		return result;
	}
}
