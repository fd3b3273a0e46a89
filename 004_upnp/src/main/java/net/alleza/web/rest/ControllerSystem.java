package net.alleza.web.rest;

import java.util.List;

import net.alleza.api.system.BrowsePath;
import net.alleza.api.system.Info;
import net.alleza.core.api.system.ServiceSystem;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/system")
public class ControllerSystem {

	@Autowired
	private ServiceSystem serviceSystem;

	@GetMapping("/info")
	public Info info() {
		return serviceSystem.info();
	}

	@PostMapping("/shutdown")
	public void shutdown() {
		serviceSystem.shutdown();
	}

	@GetMapping("/browsePath")
	public List<BrowsePath> browsePath(@RequestParam(required = false) String path) {
		return serviceSystem.browsePath(path);
	}
}
