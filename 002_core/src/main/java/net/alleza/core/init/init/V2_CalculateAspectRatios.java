/*
 * Revision 2 handler that computes aspect ratios for all files in fixed-size pages. It reads the
 * file count once and then asks the file service to process one offset window per page.
 */
package net.alleza.core.init.init;

import net.alleza.core.Loggy;
import net.alleza.core.file.ServiceFileInternal;
import net.alleza.core.file.dao.DaoFile;

import org.springframework.beans.factory.annotation.Autowired;

public class V2_CalculateAspectRatios implements Runnable {

	@Autowired
	private DaoFile daoFile;
	@Autowired
	private ServiceFileInternal serviceFileInternal;

	private static final int BUNCHSIZE = 1000;

	@Override
	public void run() {
		Loggy.SYSTEM_UPDATE.info("Calculating and storing image and video aspect ratios for better/faster display alignment. Please be patient. It'll take a while.");

		long count = daoFile.count();
		// One extra page is always added. For example, 2500 files give 3 pages at offsets 0, 1000
		// and 2000, and 0 files still give one call at offset 0.
		long bunches = (count / BUNCHSIZE) + 1;
		Loggy.SYSTEM_UPDATE.info("Found a total of " + count + " files. Will calculate in " + bunches + " bunches of " + BUNCHSIZE + ".");

		for (int i = 0; i < bunches; i++) {
			int firstResult = BUNCHSIZE * i;
			Loggy.SYSTEM_UPDATE.info("Working on bunch " + i + ". File " + firstResult + " to " + (firstResult + BUNCHSIZE) + ".");
			serviceFileInternal.calculateAspects(firstResult, BUNCHSIZE);
		}
	}
}
