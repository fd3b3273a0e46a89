package net.alleza.web.rest;

import java.nio.charset.StandardCharsets;

import net.alleza.core.api.setting.ServiceSetting;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A user's setting is a JSON text: the client posts it as a JSON string and reads it back as it is.
 */
@RestController
@RequestMapping("/api/setting")
public class ControllerSetting {

	@Autowired
	private ServiceSetting serviceSetting;

	@GetMapping("/setting/{id}")
	public ResponseEntity<byte[]> get(@PathVariable String id) {
		String value = serviceSetting.getUserString(id);
		return ResponseEntity.ok().contentType(MediaType.APPLICATION_JSON).body(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
	}

	@PostMapping("/setting/{id}")
	public void crup(@PathVariable String id, @RequestBody String json) {
		serviceSetting.crupUserString(id, json);
	}
}
