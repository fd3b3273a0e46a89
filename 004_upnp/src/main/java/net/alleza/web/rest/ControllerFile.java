package net.alleza.web.rest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.alleza.api.file.AudioEncode;
import net.alleza.api.file.File;
import net.alleza.api.file.FileType;
import net.alleza.api.file.FileUpdate;
import net.alleza.api.file.Folder;
import net.alleza.api.file.OrderFile;
import net.alleza.api.file.Playlist;
import net.alleza.api.file.PlaylistCrup;
import net.alleza.api.file.Target;
import net.alleza.api.file.Text;
import net.alleza.api.file.VideoEncode;
import net.alleza.api.user.Token;
import net.alleza.core.api.common.Pi;
import net.alleza.core.api.file.ServiceFile;
import net.alleza.core.api.file.base.ServiceFileBaseFile;
import net.alleza.core.api.file.media.ServiceFileMedia;
import net.alleza.core.api.file.playlist.ServiceFilePlaylist;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/f")
public class ControllerFile {

	@Autowired
	private ServiceFileBaseFile serviceFileBaseFile;

	@Autowired
	private ServiceFile serviceFile;

	@Autowired
	private ServiceFilePlaylist serviceFilePlaylist;

	@Autowired
	private ServiceFileMedia serviceFileMedia;

	/** Upload: the body is the file, the header X-LM-filename its name in Base64. */
	@PostMapping("/file")
	public File upload(@RequestHeader("X-LM-filename") String filename, @RequestHeader("X-LM-folder") long folder, HttpServletRequest req) throws IOException {
		String name = new String(Base64.getDecoder().decode(filename), StandardCharsets.UTF_8);
		return serviceFileBaseFile.create(folder, name, null, null, req.getInputStream());
	}

	@GetMapping("/file/{id}")
	public File one(@PathVariable long id, @RequestParam(defaultValue = "false") boolean details) {
		return serviceFileBaseFile.one(id, details);
	}

	@PostMapping("/file/{id}")
	public File update(@PathVariable long id, @RequestParam(defaultValue = "false") boolean details, @RequestBody FileUpdate update) {
		return serviceFileBaseFile.update(id, update, details);
	}

	@DeleteMapping("/file/{id}")
	public void delete(@PathVariable long id) {
		serviceFileBaseFile.delete(id);
	}

	@GetMapping("/file/{id}/token")
	public Token token(@PathVariable long id) {
		return serviceFileBaseFile.tokenCrup(id);
	}

	@GetMapping("/file/{id}/folder")
	public Folder folder(@PathVariable long id) {
		return serviceFileBaseFile.folder(id);
	}

	@GetMapping("/file/{id}/text")
	public Text text(@PathVariable long id, @RequestParam(required = false) String charset) {
		return serviceFile.fileTextRead(id, charset);
	}

	@PostMapping("/file/{id}/text")
	public void text(@PathVariable long id, @RequestBody Text text) {
		serviceFile.fileTextWrite(id, text);
	}

	@PostMapping("/file/{id}/move")
	public void move(@PathVariable long id, @RequestBody Target target) {
		serviceFileBaseFile.move(id, target.getId());
	}

	@PostMapping("/file/{id}/copy")
	public File copy(@PathVariable long id, @RequestBody Target target) {
		return serviceFileBaseFile.copy(id, target.getId());
	}

	@PostMapping("/file/{id}/reindex")
	public File reindex(@PathVariable long id) {
		return serviceFileBaseFile.reindex(id);
	}

	@GetMapping("/files/list")
	public List<File> list(@RequestParam long folder, @RequestParam int fr, @RequestParam int mr, @RequestParam(defaultValue = "asc") String dir,
			@RequestParam(defaultValue = "NAME") OrderFile order, @RequestParam(defaultValue = "FILE") FileType fileType,
			@RequestParam(defaultValue = "false") boolean details) {
		return serviceFileBaseFile.all(folder, new Pi<>(fr, mr, dir, order), fileType, details);
	}

	@GetMapping("/files/search")
	public List<File> search(@RequestParam String s, @RequestParam long folder, @RequestParam int fr, @RequestParam int mr,
			@RequestParam(defaultValue = "asc") String dir, @RequestParam(defaultValue = "NAME") OrderFile order,
			@RequestParam(defaultValue = "FILE") FileType fileType, @RequestParam(defaultValue = "false") boolean details) {
		return serviceFileBaseFile.search(folder, s, new Pi<>(fr, mr, dir, order), fileType, details);
	}

	@GetMapping("/files/geotagged")
	public List<File> geotagged(@RequestParam long folder) {
		return serviceFileBaseFile.geo(folder);
	}

	@PostMapping("/playlist")
	public Playlist playlistCrup(@RequestBody PlaylistCrup crup) {
		return serviceFilePlaylist.crup(crup);
	}

	@DeleteMapping("/playlist/{id}")
	public void playlistDelete(@PathVariable long id) {
		serviceFilePlaylist.delete(id);
	}

	@GetMapping("/playlist/{id}")
	public Playlist playlist(@PathVariable long id) {
		return serviceFilePlaylist.one(id);
	}

	@GetMapping("/playlists/list")
	public List<Playlist> playlists(@RequestParam(defaultValue = "false") boolean items, @RequestParam(defaultValue = "false") boolean details) {
		return serviceFilePlaylist.all(items, details);
	}

	@PostMapping("/video/{id}/encode")
	public void videoEncode(@PathVariable long id, @RequestParam(defaultValue = "false") boolean wait, @RequestBody VideoEncode encode) {
		serviceFileMedia.videoEncodeAsync(id, encode, wait);
	}

	@PostMapping("/audio/{id}/encode")
	public void audioEncode(@PathVariable long id, @RequestParam(defaultValue = "false") boolean wait, @RequestBody AudioEncode encode) {
		serviceFileMedia.audioEncodeAsync(id, encode, wait);
	}
}
