package net.alleza.client;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body read from a stream, which can be sent only once. A length of -1 means unknown (sent chunked).
 */
public class RequestBodyStream extends RequestBody {

    private MediaType contentType;
    private long contentLength;
    private InputStream is;

    public RequestBodyStream(MediaType contentType, long contentLength, InputStream is) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.is = is;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public boolean isOneShot() {
        return true;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(is)) {
            sink.writeAll(source);
        }
    }

}
