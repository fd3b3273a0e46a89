package net.alleza.web.rest;

import java.util.List;

import net.alleza.api.stats.Stats;
import net.alleza.core.api.file.ServiceFile;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/stats")
public class ControllerStats {

	@Autowired
	private ServiceFile serviceFile;

	@GetMapping("/stats")
	public List<Stats> stats() {
		return serviceFile.stats();
	}

	@GetMapping("/stats/{userid}")
	public List<Stats> stats(@PathVariable long userid) {
		return serviceFile.stats(userid);
	}
}
