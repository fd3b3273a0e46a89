/*
 * Declares reading and writing a file's text by id, with a charset name on read, and usage stats
 * for everyone or for one user.
 */
package net.alleza.core.api.file;

import java.util.List;

import net.alleza.api.file.File;
import net.alleza.api.file.Text;
import net.alleza.api.stats.Stats;

public interface ServiceFile {

    public Text fileTextRead(long fileId, String charset);

    public File fileTextWrite(long fileId, Text text);
    
    public List<Stats> stats();

    public List<Stats> stats(long userId);

}
