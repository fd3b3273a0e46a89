/*
 * Drains an input stream as text, decoded with the platform default charset, handing each chunk of
 * up to 4096 chars to a CharsConsumer. The reader, and with it the stream, is closed at the end,
 * and an IOException is only logged.
 */
package org.privovo.utils.process.pumper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.logging.log4j.Logger;
import org.privovo.utils.io.CharsConsumer;

public class PumperStreamToConsumerChars extends Pumper {

    private InputStream inStream;
    private CharsConsumer consumer;

    public PumperStreamToConsumerChars(Logger logger, InputStream inStream, CharsConsumer consumer) {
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
                // The same array is refilled by the next read, so a consumer that keeps the chars
                // must copy them inside accept; bytesRead counts chars.
                consumer.accept(buffer, 0, bytesRead);
            }

        } catch (IOException e) {
            l.debug("Pumping failed. " + e.getMessage(), e);
        }
        l.debug("Pumping finished.");
    }
}
