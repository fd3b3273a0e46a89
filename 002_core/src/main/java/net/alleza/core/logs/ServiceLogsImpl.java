/*
 * Lists the log files in the data folder's "log" subfolder and streams one of them, whole or only
 * its tail, to a Streamer. logfiles() rescans the folder and rebuilds a shared list and an
 * id-to-path map. logfile() only reads that map, so an id is known only after logfiles() has run
 * at least once. Ids are MD5 hex digests of each file's absolute path, so the same file keeps the
 * same id across rescans.
 */
package net.alleza.core.logs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.logs.Logfile;
import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.api.common.Streamer;
import net.alleza.core.api.common.StreamingMeta;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.log.ServiceLogs;
import net.alleza.core.security.CheckRole;
import net.alleza.core.utils.ServiceUtils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.DigestUtils;

public class ServiceLogsImpl implements ServiceLogs{

	@Value("${lm.dir.data}")
	private String	dataPath;
	
	/**
	 * Listing that every refresh clears and refills; callers receive a copy of it.
	 */
	private List<Logfile>		logfiles = new ArrayList<Logfile>();
	/**
	 * Maps each Logfile id to the absolute path it was made from; logfile() looks ids up here.
	 */
	private Map<String,String>	logfilesMap = new HashMap<String, String>();

	@Override
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	public List<Logfile> logfiles() {
		// A rescan on every call keeps sizes and the set of files current.
		synchronized (this) {
			logfilesRefresh();
			return new ArrayList<Logfile>(logfiles);
		}
	}
	
	@Override
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	/**
	 * Streams a logfile, or only its last bytes if a limit is given.
	 * @param id for this logfile
	 * @param bytes number of bytes to stream from the end of the file, 0 for the whole file
	 * @param streamer handler for streaming
	 */
	public void logfile(String id, long bytes, Streamer streamer) {
		// Find out the path to the file
		String filePath;
		synchronized (this) {
			filePath = logfilesMap.get(id);
		}
		// An id from before the last rescan, or one never listed, ends here as not found.
		if (filePath == null) {
			throw new NotFoundException(Item.DATA, Property.ID, id);
		}
		File file = new File(filePath);
		// The file may have been removed or made unreadable since the scan that listed it.
		if (file == null || !file.exists() || !file.canRead()) {
			throw new NotFoundException(Item.DATA, Property.ID, id);
		}
		InputStream in = null;
		long streamingSize = 0;
		try {
			in = new FileInputStream(file);
			long filesize = file.length();
			// Example: filesize 1000 and bytes 200 skip the first 800 bytes and stream the last
			// 200. With bytes 0, or bytes of 1000 or more, the whole file is sent.
			if (bytes != 0 && bytes < filesize) {
				streamingSize = bytes;
				long startatbyte = filesize - (bytes);
				in.skip(startatbyte);
			} else {
				streamingSize = filesize;
			}
			StreamingMeta meta = new StreamingMeta();
			meta.setFilename(file.getName());
			meta.setSize(streamingSize);
			meta.setMimeType("text/plain");
			meta.setTranscoding(false);
			// The metadata, including the computed size, goes out before any data.
			streamer.onMeta(meta);
			streamer.onData(in);
		} catch (IOException e) {
			Loggy.SYSTEM.warn("Cannot read logfile " + file.getName() + ". " + e.getMessage(), e);
			throw new SystemException(SystemMsg.FILE_ACCESS, e.getMessage());
		} finally {
			// The stream is closed as soon as onData returns, so the streamer must finish reading
			// within that call.
			ServiceUtils.closeQuiet(in);
		}
	}
	
	/**
	 * Synchronized so that two rescans never interleave their clearing and filling of the shared
	 * list and map.
	 */
	private synchronized void logfilesRefresh() {
		logfiles.clear();
		logfilesMap.clear();
		// Scan for all available logfiles.
		File dataFolder = new File(dataPath);
		if (!dataFolder.exists() || !dataFolder.canRead() || !dataFolder.isDirectory()) {
			Loggy.SYSTEM.warn("Cannot read logfile folder. No data-path configured. Check your configuration!");
			return;
		}
		File logFolder = new File(dataFolder, "log");
		if (!logFolder.exists() || !logFolder.canRead() || !logFolder.isDirectory()) {
			Loggy.SYSTEM.warn("Cannot read logfile folder. No log folder found in data directory.");
			return;
		}
		// Only entries directly inside the log folder are listed, and subfolders are skipped.
		for (File f : logFolder.listFiles()) {
			if (!f.isDirectory()) {
				Logfile lf = new Logfile();
				lf.setName(f.getName());
				lf.setSize(f.length());
				lf.setId(DigestUtils.md5DigestAsHex(f.getAbsolutePath().getBytes()));
				logfiles.add(lf);
				logfilesMap.put(lf.getId(), f.getAbsolutePath());
			}
		}
	}

}
