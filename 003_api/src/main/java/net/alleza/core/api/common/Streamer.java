package net.alleza.core.api.common;

import java.io.IOException;
import java.io.InputStream;

/**
 * Receives a stream: first its meta data, then (unless only the meta data is asked for) the data.
 */
public interface Streamer {

    void onMeta(StreamingMeta meta);

    void onData(InputStream in) throws IOException;
}
