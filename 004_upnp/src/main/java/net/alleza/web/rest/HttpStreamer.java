package net.alleza.web.rest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.alleza.core.api.common.Streamer;
import net.alleza.core.api.common.StreamingMeta;

import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;

/**
 * Streams to the HTTP reply: the meta data become headers, then the data the body.
 */
public class HttpStreamer implements Streamer {

	private final HttpServletResponse res;

	public HttpStreamer(HttpServletResponse res) {
		this.res = res;
	}

	/** A HEAD request asks for the meta data only. */
	public static boolean withBinary(HttpServletRequest req) {
		return !"HEAD".equals(req.getMethod());
	}

	@Override
	public void onMeta(StreamingMeta meta) {
		if (meta.getMimeType() != null) {
			res.setContentType(meta.getMimeType());
		}
		if (!meta.isTranscoding()) {
			res.setContentLengthLong(meta.getSize());
		}
		if (meta.getFilename() != null) {
			res.setHeader(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.inline().filename(meta.getFilename(), StandardCharsets.UTF_8).build().toString());
		}
	}

	@Override
	public void onData(InputStream in) throws IOException {
		in.transferTo(res.getOutputStream());
	}
}
