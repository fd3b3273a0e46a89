package net.alleza.web.rest;

import net.alleza.core.api.util.ServiceUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/util")
public class ControllerUtil {

	@Autowired
	private ServiceUtil serviceUtil;

	@GetMapping("/uid")
	public String uid() {
		return serviceUtil.generateUid();
	}
}
