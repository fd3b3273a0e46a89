/*
 * Copies every binary from a separate binary database into the store qualified "binStoreDb",
 * deleting each one from the old database once it has been copied. Connection settings come from
 * system properties, with H2 defaults under the data directory. A temporary Hikari pool for the
 * old database lives only inside the try block and is closed when it ends. BinStoreDb reads
 * through that pool, using the temp-file store. Ids are fetched in batches of up to 100 until an
 * empty batch comes back.
 */
package net.alleza.core.init.init;

import com.zaxxer.hikari.HikariDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.alleza.core.Loggy;

import org.privovo.binstore.BinStore;
import org.privovo.binstore.jpa.BinStoreDb;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

public class V9_BinMigration implements Runnable {

	@Autowired
	@Qualifier("binStoreTemp")
	private BinStore binStoreTemp;
	@Autowired
	@Qualifier("binStoreDb")
	private BinStore binStoreNew;
	/**
	 * With lm.db-bin.url unset and lm.dir.data set to /data, the URL becomes
	 * jdbc:h2:/data/db/binstore.
	 */
	@Value("#{systemProperties['lm.db-bin.url'] != null ? systemProperties['lm.db-bin.url'] : ('jdbc:h2:' + systemProperties['lm.dir.data'] + '/db/binstore')}")
	private String dbBinUrl;
	@Value("#{systemProperties['lm.db-bin.user'] != null ? systemProperties['lm.db-bin.user'] : 'alleza'}")
	private String dbBinUser;
	@Value("#{systemProperties['lm.db-bin.pw'] != null ? systemProperties['lm.db-bin.pw'] : 'alleza'}")
	private String dbBinPass;
	
	@Override
	public void run() {
		Loggy.SYSTEM_UPDATE.info("Moving binaries to main database. This may take minutes to hours depending on the amount of data. Be patient!");
		long count = 0;
		try (
			HikariDataSource oldDs = new HikariDataSource()
		){
			oldDs.setPoolName("Pool-Temp-Old-Bin");
			oldDs.setJdbcUrl(dbBinUrl);
			oldDs.setUsername(dbBinUser);
			oldDs.setPassword(dbBinPass);
			// 540000 ms is a nine-minute connection lifetime. In Hikari, 0 keeps idle connections
			// and turns leak detection off.
			oldDs.setMaxLifetime(540000L);
			oldDs.setIdleTimeout(0L);
			oldDs.setLeakDetectionThreshold(0L);
			
			BinStoreDb binStoreOld = new BinStoreDb(oldDs);
			binStoreOld.setTempFileBinStore(binStoreTemp);
			
			List<String> ids;
			// The loop ends only when ids(100) comes back empty. Progress depends on each copied
			// id being deleted, so the next call returns the ids not yet moved.
			do {
				ids = binStoreOld.ids(100);
				for (String id : ids) {
					// The stream is only valid inside the callback, so the write to the new store
					// has to happen there.
					binStoreOld.readStream(id, (InputStream inStream) -> binStoreNew.write(inStream, id));
					binStoreOld.deleteQuiet(id);
					count++;
				}
			} while (ids.size() > 0);
		} catch (IOException e) {
			// run() cannot throw checked exceptions, so an IOException is wrapped with its class
			// and message and aborts the whole migration.
			throw new RuntimeException("Failed while moving binaries: " + e.getClass().getName() + " -> " + e.getMessage() + ".", e);
		}
		Loggy.SYSTEM_UPDATE.info("Moved {} binaries to main database. Feel free to remove binary db from your configuration.", count);
	}
}
