package net.alleza.web.rest;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.alleza.api.logs.Logfile;
import net.alleza.core.api.log.ServiceLogs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/logs")
public class ControllerLogs {

	@Autowired
	private ServiceLogs serviceLogs;

	@GetMapping("/logfiles")
	public List<Logfile> logfiles() {
		return serviceLogs.logfiles();
	}

	@GetMapping("/logfile/{id}/{bytes}")
	public void logfile(@PathVariable String id, @PathVariable long bytes, HttpServletRequest req, HttpServletResponse res) {
		serviceLogs.logfile(id, bytes, new HttpStreamer(req, res));
	}
}
