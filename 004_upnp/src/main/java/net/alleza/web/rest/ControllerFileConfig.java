package net.alleza.web.rest;

import net.alleza.api.file.FilesystemSynchronizationConfig;
import net.alleza.api.file.MediaConverterConfig;
import net.alleza.core.api.file.ServiceFileConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/fileConfig")
public class ControllerFileConfig {

	@Autowired
	private ServiceFileConfig serviceFileConfig;

	@GetMapping("/mediaConverter")
	public MediaConverterConfig mediaConverter() {
		return serviceFileConfig.mediaConverterConfigRead();
	}

	@PostMapping("/mediaConverter")
	public MediaConverterConfig mediaConverter(@RequestBody MediaConverterConfig config) {
		return serviceFileConfig.mediaConverterConfigWrite(config);
	}

	@GetMapping("/filesystemSynchronization")
	public FilesystemSynchronizationConfig filesystemSynchronization() {
		return serviceFileConfig.filesystemSynchronizationConfigRead();
	}

	@PostMapping("/filesystemSynchronization")
	public FilesystemSynchronizationConfig filesystemSynchronization(@RequestBody FilesystemSynchronizationConfig config) {
		return serviceFileConfig.filesystemSynchronizationConfigWrite(config);
	}

	@PostMapping("/deleteConvertedImages")
	public void deleteConvertedImages(@RequestParam(defaultValue = "false") boolean wait) {
		serviceFileConfig.deleteConvertedImagesAsync(wait);
	}

	@PostMapping("/deleteConvertedAudios")
	public void deleteConvertedAudios(@RequestParam(defaultValue = "false") boolean wait) {
		serviceFileConfig.deleteConvertedAudiosAsync(wait);
	}

	@PostMapping("/deleteConvertedVideos")
	public void deleteConvertedVideos(@RequestParam(defaultValue = "false") boolean wait) {
		serviceFileConfig.deleteConvertedVideosAsync(wait);
	}

	@PostMapping("/extractAudioVideoCovers")
	public void extractAudioVideoCovers(@RequestParam(defaultValue = "false") boolean wait) {
		serviceFileConfig.extractAudioVideoCoversAsync(wait);
	}

	@PostMapping("/runFileSync")
	public void runFileSync(@RequestParam(defaultValue = "false") boolean wait) {
		serviceFileConfig.runFileSync(wait);
	}

	@PostMapping("/runMediaConverter")
	public void runMediaConverter(@RequestParam(defaultValue = "false") boolean wait) {
		serviceFileConfig.runMediaConverter(wait);
	}
}
