/*
 * Revision 5 handler that deletes every stored audio cover in pages of 100. Each cover's binary
 * image is removed before its own record.
 */
package net.alleza.core.init.init;

import java.util.List;

import net.alleza.core.Loggy;
import net.alleza.core.bin.BinaryCategory;
import net.alleza.core.bin.ServiceBinary;
import net.alleza.core.file.dao.DaoAudioCover;
import net.alleza.core.file.media.model.AudioCoverInt;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Deletes all audio covers extracted from multimedia files,
 * to clean up for the new multimedia cover mechanism.
 */
public class V5_DeleteOldAudioCovers implements Runnable {

	@Autowired
	private DaoAudioCover daoAudioCover;
	@Autowired
	private ServiceBinary serviceBinary;

	private static final int BUNCHSIZE = 100;

	@Override
	public void run() {
		Loggy.SYSTEM_UPDATE.info("Deleting old extracted audio covers to cleanup things for the new multimedia cover mechanism. Please be patient. It'll take a while.");

		long count = daoAudioCover.count();
		// The page count is used only for log output. The loop below ends when a fetch comes back
		// empty, not when this count is reached.
		long bunches = (count / BUNCHSIZE) + 1;
		Loggy.SYSTEM_UPDATE.info("Found a total of " + count + " audio covers. Will delete in " + bunches + " bunches of " + BUNCHSIZE + ".");

		long bunchCurrent = 1;
		List<AudioCoverInt> bunch;
		// A do-while loop always fetches at least once, so even a count of 0 costs one empty
		// query. With 250 covers, the fourth fetch is empty and ends the loop.
		do {
			Loggy.SYSTEM_UPDATE.info("Working on bunch " + (bunchCurrent++) + " of " + bunches + ".");
			// Always the first bunch, as the previous one has been deleted
			bunch = daoAudioCover.getBunch(0, BUNCHSIZE);

			for (AudioCoverInt ac : bunch) {
				serviceBinary.delete(BinaryCategory.IMAGE, ac.getStorageId());
				daoAudioCover.delete(ac);
			}
		} while (bunch.size() > 0);

		Loggy.SYSTEM_UPDATE.info("Deleting old extracted audio covers done.");
	}
}
