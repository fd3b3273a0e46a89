package net.alleza.web.rest;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.alleza.core.api.common.Streamer;
import net.alleza.core.api.common.StreamingMeta;

import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRange;

/**
 * Streams to the HTTP reply: the meta data become headers, then the data the body. A stream that is not transcoded
 * answers a single byte range of the request with 206 and that slice.
 */
public class HttpStreamer implements Streamer {

	private final HttpServletRequest req;
	private final HttpServletResponse res;
	private long skip;
	private long length = -1;

	public HttpStreamer(HttpServletRequest req, HttpServletResponse res) {
		this.req = req;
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
			long size = meta.getSize();
			length = size;
			res.setHeader(HttpHeaders.ACCEPT_RANGES, "bytes");
			List<HttpRange> ranges = ranges(req.getHeader(HttpHeaders.RANGE));
			if (ranges.size() == 1 && ranges.get(0).getRangeStart(size) < size) {
				skip = ranges.get(0).getRangeStart(size);
				long end = ranges.get(0).getRangeEnd(size);
				length = end - skip + 1;
				res.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
				res.setHeader(HttpHeaders.CONTENT_RANGE, "bytes " + skip + "-" + end + "/" + size);
			}
			res.setContentLengthLong(length);
		}
		if (meta.getFilename() != null) {
			res.setHeader(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.inline().filename(meta.getFilename(), StandardCharsets.UTF_8).build().toString());
		}
	}

	/** A range that does not parse is ignored: the whole stream. */
	private static List<HttpRange> ranges(String header) {
		try {
			return HttpRange.parseRanges(header);
		} catch (IllegalArgumentException e) {
			return List.of();
		}
	}

	@Override
	public void onData(InputStream in) throws IOException {
		in.skipNBytes(skip);
		(length < 0 ? in : ByteStreams.limit(in, length)).transferTo(res.getOutputStream());
	}
}
