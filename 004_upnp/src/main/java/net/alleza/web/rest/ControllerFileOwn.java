package net.alleza.web.rest;

import net.alleza.api.file.own.Link;
import net.alleza.api.file.own.LinkCreate;
import net.alleza.api.file.own.LinkUpdate;
import net.alleza.api.file.own.Note;
import net.alleza.api.file.own.NoteCreate;
import net.alleza.api.file.own.NoteUpdate;
import net.alleza.api.file.own.Stream;
import net.alleza.api.file.own.StreamCreate;
import net.alleza.api.file.own.StreamUpdate;
import net.alleza.api.file.own.Task;
import net.alleza.api.file.own.TaskCreate;
import net.alleza.api.file.own.TaskUpdate;
import net.alleza.core.api.file.own.ServiceFileOwn;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/f")
public class ControllerFileOwn {

	@Autowired
	private ServiceFileOwn serviceFileOwn;

	@PostMapping("/link")
	public Link linkCreate(@RequestBody LinkCreate create) {
		return serviceFileOwn.linkCreate(create);
	}

	@PostMapping("/link/{id}")
	public Link linkUpdate(@PathVariable long id, @RequestBody LinkUpdate update) {
		return serviceFileOwn.linkUpdate(id, update);
	}

	@PostMapping("/task")
	public Task taskCreate(@RequestBody TaskCreate create) {
		return serviceFileOwn.taskCreate(create);
	}

	@PostMapping("/task/{id}")
	public Task taskUpdate(@PathVariable long id, @RequestBody TaskUpdate update) {
		return serviceFileOwn.taskUpdate(id, update);
	}

	@PostMapping("/note")
	public Note noteCreate(@RequestBody NoteCreate create) {
		return serviceFileOwn.noteCreate(create);
	}

	@PostMapping("/note/{id}")
	public Note noteUpdate(@PathVariable long id, @RequestBody NoteUpdate update) {
		return serviceFileOwn.noteUpdate(id, update);
	}

	@PostMapping("/stream")
	public Stream streamCreate(@RequestBody StreamCreate create) {
		return serviceFileOwn.streamCreate(create);
	}

	@PostMapping("/stream/{id}")
	public Stream streamUpdate(@PathVariable long id, @RequestBody StreamUpdate update) {
		return serviceFileOwn.streamUpdate(id, update);
	}
}
