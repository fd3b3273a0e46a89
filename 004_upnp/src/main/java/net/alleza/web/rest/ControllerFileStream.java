package net.alleza.web.rest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.alleza.api.file.File;
import net.alleza.api.file.FileType;
import net.alleza.api.file.Folder;
import net.alleza.api.file.ImageLayout;
import net.alleza.api.file.LayoutVideo;
import net.alleza.api.file.OrderFile;
import net.alleza.api.file.StandardAudio;
import net.alleza.api.file.StandardVideo;
import net.alleza.core.api.common.Pi;
import net.alleza.core.api.common.Streamer;
import net.alleza.core.api.common.StreamingMeta;
import net.alleza.core.api.file.base.ServiceFileBaseFile;
import net.alleza.core.api.file.base.ServiceFileBaseFolder;
import net.alleza.core.api.file.media.ServiceFileStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Downloads and streams; the filename in the path is for the player only. HEAD gives the headers without the data.
 */
@RestController
@RequestMapping("/api/f")
public class ControllerFileStream {

	@Autowired
	private ServiceFileStream serviceFileStream;

	@Autowired
	private ServiceFileBaseFile serviceFileBaseFile;

	@Autowired
	private ServiceFileBaseFolder serviceFileBaseFolder;

	@GetMapping("/stream/{id}/{filename}")
	public void stream(@PathVariable long id, HttpServletRequest req, HttpServletResponse res) {
		serviceFileStream.fileStream(id, new HttpStreamer(req, res), HttpStreamer.withBinary(req));
	}

	@GetMapping("/streamImage/{id}/{layout}/{filename}")
	public void streamImage(@PathVariable long id, @PathVariable ImageLayout layout, HttpServletRequest req, HttpServletResponse res) {
		serviceFileStream.imageStream(id, layout, new HttpStreamer(req, res), HttpStreamer.withBinary(req));
	}

	@GetMapping("/streamAudio/{id}/{filename}")
	public void streamAudio(@PathVariable long id, @RequestParam(required = false) StandardAudio standard, HttpServletRequest req, HttpServletResponse res) {
		serviceFileStream.audioStream(id, standard, null, new HttpStreamer(req, res), HttpStreamer.withBinary(req));
	}

	/** sao: index of the audio stream to keep when transcoding. */
	@GetMapping("/streamVideo/{id}/{filename}")
	public void streamVideo(@PathVariable long id, @RequestParam(required = false) StandardVideo standard, @RequestParam(required = false) LayoutVideo layout,
			@RequestParam(defaultValue = "0") int ss, @RequestParam(required = false) Integer sao, HttpServletRequest req, HttpServletResponse res) {
		serviceFileStream.videoStream(id, standard, layout, ss, sao, new HttpStreamer(req, res), HttpStreamer.withBinary(req));
	}

	@GetMapping("/streamVideoSub/{id}/{idx}")
	public void streamVideoSub(@PathVariable long id, @PathVariable int idx, @RequestParam(defaultValue = "0") int ss, HttpServletRequest req, HttpServletResponse res) {
		serviceFileStream.videoStreamSub(id, idx, null, ss, new HttpStreamer(req, res), HttpStreamer.withBinary(req));
	}

	@GetMapping("/folder/{id}/zip/{filename}")
	public void zipFolder(@PathVariable long id, @PathVariable String filename, HttpServletResponse res) throws IOException {
		zip(filename, List.of(), List.of(id), res);
	}

	@GetMapping("/streamZip/{filename}")
	public void zip(@PathVariable String filename, @RequestParam(defaultValue = "") List<Long> fileIds, @RequestParam(defaultValue = "") List<Long> folderIds,
			HttpServletResponse res) throws IOException {
		// every id is looked up and checked before the zip opens on the response: an error can still be answered
		for (long fileId : fileIds) {
			serviceFileBaseFile.one(fileId, false);
		}
		List<Folder> folders = folderIds.stream().map(serviceFileBaseFolder::one).toList();
		res.setContentType("application/zip");
		res.setHeader(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.attachment().filename(filename, StandardCharsets.UTF_8).build().toString());
		try (ZipOutputStream zip = new ZipOutputStream(res.getOutputStream())) {
			for (long fileId : fileIds) {
				zipFile(zip, "", fileId);
			}
			for (Folder folder : folders) {
				zipFolder(zip, "", folder);
			}
		}
	}

	private void zipFolder(ZipOutputStream zip, String path, Folder folder) throws IOException {
		String folderPath = path + folder.getName() + "/";
		zip.putNextEntry(new ZipEntry(folderPath));
		zip.closeEntry();
		for (File file : serviceFileBaseFile.all(folder.getId(), new Pi<>(OrderFile.NAME), FileType.FILE, false)) {
			zipFile(zip, folderPath, file.getId());
		}
		for (Folder sub : serviceFileBaseFolder.all(folder.getId(), false, false)) {
			zipFolder(zip, folderPath, sub);
		}
	}

	private void zipFile(ZipOutputStream zip, String path, long fileId) {
		serviceFileStream.fileStream(fileId, new Streamer() {
			private String name;

			@Override
			public void onMeta(StreamingMeta meta) {
				name = path + meta.getFilename();
			}

			@Override
			public void onData(InputStream in) throws IOException {
				zip.putNextEntry(new ZipEntry(name));
				in.transferTo(zip);
				zip.closeEntry();
			}
		}, true);
	}
}
