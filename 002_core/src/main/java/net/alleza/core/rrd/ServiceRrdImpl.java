/*
 * Scans a configured folder tree for .rrd files, groups them by folder and streams one file by id.
 * groups() rebuilds the group list and the id-to-path map on every call, and file() resolves ids
 * only through that map. Only files modified within rrdMaxAge are listed in a group. Every .rrd
 * file found still gets an id, so an older file can be fetched if its id is known.
 */
package net.alleza.core.rrd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.alleza.api.exception.Item;
import net.alleza.api.exception.Property;
import net.alleza.api.rrd.RrdFile;
import net.alleza.api.rrd.RrdGroup;
import net.alleza.api.user.Authority;
import net.alleza.core.Loggy;
import net.alleza.core.api.common.Streamer;
import net.alleza.core.api.common.StreamingMeta;
import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.msg.SystemMsg;
import net.alleza.core.api.rrd.ServiceRrd;
import net.alleza.core.security.CheckRole;
import net.alleza.core.utils.LimboTx;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.DigestUtils;

@LimboTx
public class ServiceRrdImpl implements ServiceRrd{

    @Value("${lm.rrdPath}")
    private String			rrdPath;
    /**
     * Maximum age in milliseconds of a listed file: 86400000 ms is 24 hours.
     */
    private int             rrdMaxAge = 86400000;
    
    /**
     * Groups returned by groups(); a folder appears only if it holds at least one recent .rrd
     * file.
     */
    private List<RrdGroup>	rrdGroups = new ArrayList<RrdGroup>();
    /**
     * Id to absolute path for every .rrd file found in the last scan, recent or not.
     */
    private Map<String,String>	rrdFiles = new HashMap<String, String>();

	@Override
	@CheckRole(Authority.ROLE_ADMINISTRATION)
	public void file(String id, Streamer streamer) {
		// Find out the path to the file
		String filePath;
		synchronized (this) {
			filePath = rrdFiles.get(id);
		}
		if (filePath == null) {
			throw new NotFoundException(Item.DATA, Property.ID, id);
		}
		File file = new File(filePath);
		// onMeta is called only once the stream is open, so a missing file fails before any
		// metadata is sent.
		StreamingMeta meta = new StreamingMeta();
		meta.setFilename(file.getName());
		meta.setSize(file.length());
		meta.setMimeType("application/octet-stream");
		meta.setTranscoding(false);

		// The stream is closed when onData returns.
		try (InputStream is = new FileInputStream(file) ) {
			streamer.onMeta(meta);
			streamer.onData(is);
		} catch (IOException e) {
			Loggy.SYSTEM.warn("Cannot read rrdfile " + file.getName() + ". " + e.getMessage(), e);
			throw new SystemException(SystemMsg.FILE_ACCESS, e.getMessage());
		}
	}

	@Override
    @CheckRole(Authority.ROLE_ADMINISTRATION)
    public List<RrdGroup> groups() {
        // Scan for all available rrd files.
        synchronized (this) {
            rrdRefresh();
            return new ArrayList<RrdGroup>(rrdGroups);
        }
    }
	
	/**
	 * Synchronized so that concurrent scans do not mix entries in the shared list and map.
	 */
	private synchronized void rrdRefresh() {
		rrdGroups.clear();
		rrdFiles.clear();
		if (rrdPath == null || rrdPath.isEmpty()) {
			Loggy.SYSTEM.warn("Cannot read rrd folder. No path configured. Check your configuration!");
			return;
		}
		File mainFolder = new File(rrdPath);
		if (mainFolder == null || !mainFolder.exists() || !mainFolder.isDirectory() || !mainFolder.canRead()) {
			Loggy.SYSTEM.warn("Cannot read rrd folder. No existing, not a directory or not readable: " + rrdPath);
			return;
		}
		// Example: at now = 100000000 ms, maxDate is 13600000 ms, and only files modified after
		// that are listed.
		Date maxDate = new Date(new Date().getTime() - rrdMaxAge);
		rrdScanFolder(mainFolder, 0, "", maxDate); 
	}

	/**
	 * Recursively adds one group per folder that holds recent .rrd files. A subfolder's group is
	 * added during its parent's loop, so it appears before the parent's own group.
	 */
	private void rrdScanFolder(File folder, int depth, String prefix, Date maxDate) {
		RrdGroup group = new RrdGroup();
		group.setName(prefix + folder.getName());
		group.setPath(folder.getAbsolutePath());
	    int indexOf = folder.getName().indexOf("-");
	    // Plugin is the folder name up to its first hyphen, e.g. "cpu-0" gives "cpu", and "load"
	    // stays "load".
	    String plugin = indexOf == -1 ? folder.getName() : folder.getName().substring(0, indexOf);
	    File[] files = folder.listFiles();
	    if (files == null) {
	        Loggy.SYSTEM.warn("Cannot read rrd folder " + folder.getAbsolutePath());
	        return;
	    }
	    for (File f : files) {
	        if (f.isDirectory()) {
	        	// Direct children of the root get an empty prefix, so the root's name never shows
	        	// up. A folder "cpu-0" under "host" gets the prefix "host - " and the group name
	        	// "host - cpu-0".
	        	rrdScanFolder(f, depth+1, depth == 0 ? "" : prefix + folder.getName() + " - ", maxDate);
	        } else if (f.isFile()) {
		        String lower = f.getName().toLowerCase();
		        if (lower.endsWith(".rrd")) {
		            RrdFile rf = new RrdFile();
		            rf.setLastmod(new Date(f.lastModified()));
		            rf.setName(f.getName());
		            // E.g. "host - cpu-0 - value.rrd", built from the folder's prefixed name and
		            // the file name.
		            rf.setFullname(prefix + folder.getName() + " - " + f.getName());
		            rf.setPlugin(plugin);
		            rf.setId(DigestUtils.md5DigestAsHex(f.getAbsolutePath().getBytes()));
		            // The file is registered before the age check, so it can be streamed even if
		            // it is not listed.
		            rrdFiles.put(rf.getId(), f.getAbsolutePath());
		            if (maxDate.before(rf.getLastmod()))
		            	group.addFile(rf);
		        }
	        }
	    }
	    // Folders with no recent .rrd files, including the root if it holds none, are left out.
	    if (!group.getFiles().isEmpty()) {
	        rrdGroups.add(group);
	    }
	}

}
