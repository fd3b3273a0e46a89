/*
 * Returns RrdGroup lists and writes a named file through a Streamer.
 */
package net.alleza.core.api.rrd;

import java.util.List;

import net.alleza.api.rrd.RrdGroup;
import net.alleza.core.api.common.Streamer;

public interface ServiceRrd {

    List<RrdGroup> groups();

    void file(String name, Streamer streamer);
}
