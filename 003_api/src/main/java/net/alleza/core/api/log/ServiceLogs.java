/*
 * Lists log files and streams a named one, given a byte count, through a Streamer.
 */
package net.alleza.core.api.log;

import java.util.List;

import net.alleza.api.logs.Logfile;
import net.alleza.core.api.common.Streamer;

public interface ServiceLogs {

    List<Logfile> logfiles();

    void logfile(String name, long bytes, Streamer streamer);
}
