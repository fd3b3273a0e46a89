package net.alleza.web.rest;

import java.util.List;

import net.alleza.api.file.Folder;
import net.alleza.api.file.FolderCreate;
import net.alleza.api.file.FolderShare;
import net.alleza.api.file.FolderStackList;
import net.alleza.api.file.FolderUpdate;
import net.alleza.api.file.OrderFolder;
import net.alleza.api.file.Target;
import net.alleza.core.api.common.Pi;
import net.alleza.core.api.file.base.ServiceFileBaseFolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/f/folder")
public class ControllerFileFolder {

	@Autowired
	private ServiceFileBaseFolder serviceFileBaseFolder;

	/** A folder with a server path binds that directory, else a new folder is made. */
	@PostMapping
	public Folder create(@RequestBody FolderCreate create) {
		return create.getPath() == null ? serviceFileBaseFolder.create(create) : serviceFileBaseFolder.createFS(create);
	}

	@PostMapping("/{id}")
	public Folder update(@PathVariable long id, @RequestBody FolderUpdate update) {
		return serviceFileBaseFolder.update(id, update);
	}

	@DeleteMapping("/{id}")
	public void delete(@PathVariable long id) {
		serviceFileBaseFolder.delete(id);
	}

	@PostMapping("/{id}/unbind")
	public void unbind(@PathVariable long id) {
		serviceFileBaseFolder.unbind(id);
	}

	@PostMapping("/{id}/sync")
	public void sync(@PathVariable long id, @RequestParam(defaultValue = "false") boolean wait) {
		serviceFileBaseFolder.syncAsync(id, wait);
	}

	@PostMapping("/{id}/move")
	public void move(@PathVariable long id, @RequestBody Target to) {
		serviceFileBaseFolder.move(id, to.getId());
	}

	@PostMapping("/{id}/copy")
	public void copy(@PathVariable long id, @RequestBody Target to) {
		serviceFileBaseFolder.copy(id, to.getId());
	}

	@GetMapping("/{id}/share")
	public FolderShare share(@PathVariable long id) {
		return serviceFileBaseFolder.share(id);
	}

	@PostMapping("/{id}/share")
	public FolderShare share(@PathVariable long id, @RequestBody FolderShare share) {
		return serviceFileBaseFolder.shareUpdate(id, share);
	}

	@GetMapping("/{id}/list")
	public List<Folder> list(@PathVariable long id, @RequestParam(defaultValue = "false") boolean hideOwn, @RequestParam(defaultValue = "false") boolean hideForeign) {
		return serviceFileBaseFolder.all(id, hideOwn, hideForeign);
	}

	@GetMapping("/{id}/stack")
	public List<Folder> stack(@PathVariable long id) {
		return serviceFileBaseFolder.stack(id);
	}

	@GetMapping("/{id}/stacklist")
	public FolderStackList stacklist(@PathVariable long id, @RequestParam(defaultValue = "false") boolean hideOwn, @RequestParam(defaultValue = "false") boolean hideForeign) {
		FolderStackList result = new FolderStackList();
		result.setStack(id == 0 ? List.of() : serviceFileBaseFolder.stack(id));
		result.setList(serviceFileBaseFolder.all(id, hideOwn, hideForeign));
		return result;
	}

	@GetMapping("/search")
	public List<Folder> search(@RequestParam String s, @RequestParam long folder, @RequestParam int fr, @RequestParam int mr,
			@RequestParam(defaultValue = "asc") String dir, @RequestParam(defaultValue = "NAME") OrderFolder order) {
		return serviceFileBaseFolder.search(folder, s, new Pi<>(fr, mr, dir, order));
	}
}
