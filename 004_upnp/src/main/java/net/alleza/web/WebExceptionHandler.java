package net.alleza.web;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.alleza.core.api.ex.NotFoundException;
import net.alleza.core.api.ex.SecurityForbiddenException;
import net.alleza.core.api.ex.SecurityUnauthorizedException;
import net.alleza.core.api.ex.SystemException;
import net.alleza.core.api.ex.UserException;
import net.alleza.core.api.ex.msg.SystemMsg;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.servlet.mvc.method.annotation.ResponseEntityExceptionHandler;

/**
 * Every failure answers a non-2xx status with the JSON body that the client's AlleZaIOException reads.
 */
@ControllerAdvice
public class WebExceptionHandler extends ResponseEntityExceptionHandler {

	private static final Logger LOG = LogManager.getLogger("lm.web");
	private static final String KEY_BAD_CREDENTIALS = new SystemException(SystemMsg.BAD_CREDENTIALS).getKey();

	@ExceptionHandler(Exception.class)
	public ResponseEntity<Object> handle(Exception e, HttpServletResponse res) {
		if (res.isCommitted()) { // a stream had already begun
			LOG.debug("Request failed after the reply began: {} -> {}.", e.getClass().getSimpleName(), e.getMessage());
			return null;
		}
		res.reset();
		return reply(e, status(e), null);
	}

	@Override
	protected ResponseEntity<Object> handleExceptionInternal(Exception e, Object body, HttpHeaders headers, HttpStatus status, WebRequest request) {
		return reply(e, status, headers);
	}

	/** For failures outside Spring MVC (the login filter). */
	public static void write(HttpServletResponse res, Exception e) throws IOException {
		res.setStatus(log(e, status(e)).value());
		res.setContentType(MediaType.APPLICATION_JSON_VALUE);
		WebMvcConfig.OBJECT_MAPPER.writeValue(res.getOutputStream(), body(e));
	}

	private static ResponseEntity<Object> reply(Exception e, HttpStatus status, HttpHeaders headers) {
		return ResponseEntity.status(log(e, status)).headers(headers).contentType(MediaType.APPLICATION_JSON).body(body(e));
	}

	private static HttpStatus log(Exception e, HttpStatus status) {
		if (status.is5xxServerError()) {
			LOG.warn("Request failed: {} -> {}.", e.getClass().getSimpleName(), e.getMessage(), e);
		}
		return status;
	}

	private static HttpStatus status(Exception e) {
		if (e instanceof NotFoundException) {
			return HttpStatus.NOT_FOUND;
		} else if (e instanceof SecurityUnauthorizedException
				|| e instanceof SystemException && KEY_BAD_CREDENTIALS.equals(((SystemException) e).getKey())) {
			return HttpStatus.UNAUTHORIZED;
		} else if (e instanceof SecurityForbiddenException) {
			return HttpStatus.FORBIDDEN;
		} else if (e instanceof UserException) {
			return HttpStatus.BAD_REQUEST;
		}
		return HttpStatus.INTERNAL_SERVER_ERROR;
	}

	private static Map<String, Object> body(Exception e) {
		Map<String, Object> body = new LinkedHashMap<>();
		if (e instanceof UserException) {
			body.put("key", ((UserException) e).getKey());
			body.put("params", ((UserException) e).getParams());
		} else if (e instanceof SystemException) {
			body.put("key", ((SystemException) e).getKey());
			body.put("params", ((SystemException) e).getParams());
		} else if (e instanceof SecurityUnauthorizedException || e instanceof SecurityForbiddenException) {
			body.put("key", e.getMessage());
		} else {
			body.put("key", "e.system.core");
		}
		body.put("msg", e.getMessage());
		return body;
	}
}
