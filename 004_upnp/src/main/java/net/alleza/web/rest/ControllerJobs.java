package net.alleza.web.rest;

import java.util.List;

import net.alleza.api.jobs.BackgroundJob;
import net.alleza.core.api.job.ServiceJobs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/jobs")
public class ControllerJobs {

	@Autowired
	private ServiceJobs serviceJobs;

	@GetMapping("/jobs")
	public List<BackgroundJob> jobs() {
		return serviceJobs.jobs();
	}

	@DeleteMapping("/job/{id}")
	public void jobCancel(@PathVariable String id) {
		serviceJobs.jobCancel(id);
	}
}
