/*
 * Drains an input stream as text, decoded with the platform default charset, and passes each read
 * chunk of up to 4096 chars to the consumer as a new String. The reader and stream are closed when
 * run ends, and an IOException is only logged.
 */
package org.privovo.utils.process.pumper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;

import org.apache.logging.log4j.Logger;

public class PumperStreamToConsumerString extends Pumper {

    private InputStream inStream;
    private Consumer<String> consumer;

    public PumperStreamToConsumerString(Logger logger, InputStream inStream, Consumer<String> consumer) {
        super(logger);
        this.inStream = inStream;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        l.debug("Pumping started.");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inStream))) {
            char[] buffer = new char[BUFFER_SIZE];
            int bytesRead = -1;
            while ((bytesRead = reader.read(buffer)) != -1) {
                // Chunk borders follow the reads, not the text, so a line or word can be split
                // across two accept calls.
                consumer.accept(new String(buffer, 0 , bytesRead));
            }

        } catch (IOException e) {
            l.debug("Pumping failed. " + e.getMessage(), e);
        }
        l.debug("Pumping finished.");
    }


}
