/*
 * Thin wrapper over the injected Jackson ObjectMapper that converts objects and Action instances
 * to and from JSON text or bytes. Every method returns null both for null input and for a failed
 * conversion, and logs a warning instead of throwing. Callers therefore cannot tell the two cases
 * apart from the result.
 */
package net.alleza.core.iot;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import net.alleza.api.iot.action.Action;
import net.alleza.core.Loggy;

import org.springframework.beans.factory.annotation.Autowired;

public class JsonMapper {

	@Autowired
	private ObjectMapper objectMapper;

	public String writeAsString(Object o) {
		if (o != null) {
			try {
				return objectMapper.writeValueAsString(o);
			} catch (JsonProcessingException e) {
				Loggy.SYSTEM.warn("Failed to convert object to internal json format. Object: " + o + ". "
						+ e.getMessage(), e);
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Jackson's parse and mapping exceptions extend IOException, so both malformed JSON and a type
	 * mismatch end up in this catch.
	 */
	public <T> T readFromString(String source, Class<T> type) {
		if (source != null) {
			try {
				return objectMapper.readValue(source, type);
			} catch (IOException e) {
				Loggy.SYSTEM.warn("Failed to parse internal json format as object. Json: " + source + ". "
						+ e.getMessage(), e);
				return null;
			}
		} else {
			return null;
		}
	}

	public byte[] mapAction(Action action) {
		if (action == null) {
			return null;
		}
		try {
			return objectMapper.writeValueAsBytes(action);
		} catch (IOException e) {
			Loggy.SYSTEM.warn("Failed to convert action to internal json format. Action: " + action + ". "
					+ e.getMessage(), e);
			return null;
		}
	}

	public Action mapAction(byte[] bytes) {
		// An empty array is treated like null and is never handed to Jackson.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try {
			return objectMapper.readValue(bytes, Action.class);
		} catch (IOException e) {
			// new String(bytes) decodes with the platform default charset, and only for the log
			// message.
			Loggy.SYSTEM.warn("Failed to parse action: " + new String(bytes) + ". " + e.getMessage(), e);
			return null;
		}
	}

}
