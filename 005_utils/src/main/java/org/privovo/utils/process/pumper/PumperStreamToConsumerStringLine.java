/*
 * Reads an input stream line by line with the platform default charset and passes each line to the
 * consumer; the reader and stream are closed at the end and an IOException is only logged.
 */
package org.privovo.utils.process.pumper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.function.Consumer;

import org.apache.logging.log4j.Logger;

public class PumperStreamToConsumerStringLine extends Pumper {

    private InputStream inStream;
    private Consumer<String> consumer;

    public PumperStreamToConsumerStringLine(Logger logger, InputStream inStream, Consumer<String> consumer) {
        super(logger);
        this.inStream = inStream;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        l.debug("Pumping started.");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inStream))) {
            String line;
            // readLine strips \n, \r or \r\n, and a last line without a terminator is still
            // delivered.
            while ((line = reader.readLine()) != null) {
                consumer.accept(line);
            }
        } catch (IOException e) {
            l.debug("Pumping failed. " + e.getMessage(), e);
        }
        l.debug("Pumping finished.");
    }

}
