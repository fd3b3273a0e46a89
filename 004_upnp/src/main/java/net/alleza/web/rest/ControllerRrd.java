package net.alleza.web.rest;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.alleza.api.rrd.RrdGroup;
import net.alleza.core.api.rrd.ServiceRrd;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/rrd")
public class ControllerRrd {

	@Autowired
	private ServiceRrd serviceRrd;

	@GetMapping("/groups")
	public List<RrdGroup> groups() {
		return serviceRrd.groups();
	}

	@GetMapping("/file/{id}")
	public void file(@PathVariable String id, HttpServletRequest req, HttpServletResponse res) {
		serviceRrd.file(id, new HttpStreamer(req, res));
	}
}
