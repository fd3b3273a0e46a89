/*
 * Revision 6 handler that sets the cover flag on existing files through a single DAO update and
 * logs the number of rows that update reports.
 */
package net.alleza.core.init.init;

import net.alleza.core.Loggy;
import net.alleza.core.file.dao.DaoFile;

import org.springframework.beans.factory.annotation.Autowired;

public class V6_MarkImagesAsHasCover implements Runnable {

	@Autowired
	private DaoFile daoFile;

	@Override
	public void run() {
		Loggy.SYSTEM_UPDATE.info("Set internal \"cover\"-Flag for existing images and other files. This is required because cover mechanism changed. Please be patient. It'll take a while.");

		int cnt = daoFile.updateCoverFlag();
		Loggy.SYSTEM_UPDATE.info("Set internal \"cover\"-Flag done for " + cnt + " files.");
	}

}
