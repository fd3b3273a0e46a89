/*
 * Copies raw bytes from one stream to another in 4096-byte reads until end of input, then closes
 * both streams, also after a failure. Unlike the other pumps, this one accepts a null logger, and
 * every log call is guarded by that check.
 */
package org.privovo.utils.process.pumper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.logging.log4j.Logger;

/**
 * Pumps directly from a stream to another stream.
 *
 */
public class PumperStreamToStream extends Pumper {

    private InputStream inStream;
    private OutputStream outStream;

    public PumperStreamToStream(Logger logger, InputStream inStream, OutputStream outStream) {
        super(logger);
        this.inStream = inStream;
        this.outStream = outStream;
    }

    @Override
    public void run() {
        if (l != null) {
            l.debug("Pumping started.");
        }
        // Both streams are closed as resources, output first, so the caller gives up ownership of
        // them by running this pump.
        try (InputStream in = inStream; OutputStream out = outStream) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = -1;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            // A read or write failure stops the copy and is only logged; run never rethrows it.
            if (l != null) {
                l.debug("Pumping failed. " + e.getMessage(), e);
            }
        }
        if (l != null) {
            l.debug("Pumping finished.");
        }
    }
}
