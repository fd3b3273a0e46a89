/*
 * Built once in init after injection. It maps lowercase extensions to ordered scanner lists,
 * entity classes to backends and to API mappers, and extensions to the authorities needed to write
 * them. The later lookups only read these maps.
 */
package net.alleza.core.file.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.PostConstruct;

import net.alleza.api.user.Authority;
import net.alleza.core.file.MapperFile;
import net.alleza.core.file.base.sub.FileMapper;
import net.alleza.core.file.media.FileBackendAudio;
import net.alleza.core.file.media.FileBackendVideo;
import net.alleza.core.file.media.model.AudioInt;
import net.alleza.core.file.media.model.ImageInt;
import net.alleza.core.file.media.model.VideoInt;
import net.alleza.core.file.model.FileInt;
import net.alleza.core.file.model.SimpleInt;
import net.alleza.core.file.own.FileBackendOwnLink;
import net.alleza.core.file.own.FileBackendOwnNote;
import net.alleza.core.file.own.FileBackendOwnStream;
import net.alleza.core.file.own.FileBackendOwnTask;
import net.alleza.core.file.own.model.LinkInt;
import net.alleza.core.file.own.model.NoteInt;
import net.alleza.core.file.own.model.StreamInt;
import net.alleza.core.file.own.model.TaskInt;
import net.alleza.core.security.LimboSecurity;

import org.springframework.beans.factory.annotation.Autowired;

public class FileTypeRegistryImpl implements FileTypeRegistry {

	@Autowired private FileBackendSimple fileBackendSimple;
	@Autowired private FileBackendOwnLink fileBackendOwnLink;
	@Autowired private FileBackendOwnNote fileBackendOwnNote;
	@Autowired private FileBackendOwnStream fileBackendOwnStream;
	@Autowired private FileBackendOwnTask fileBackendOwnTask;
	@Autowired private FileBackendVideo fileBackendVideo;
	@Autowired private FileBackendAudio fileBackendAudio;
	@Autowired private FileBackendImage fileBackendImage;

	/**
	 * Each list is tried front to back. It always ends with the fallback scanners, because later
	 * registrations are inserted at index 0.
	 */
	private Map<String, List<FileScanner>> scanners = new HashMap<String, List<FileScanner>>();
	/**
	 * This list is also returned unchanged for extensions no scanner registered.
	 */
	private List<FileScanner> scannersFallback = new ArrayList<FileScanner>();
	private Map<Class<? extends FileInt>, FileBackend> backends = new HashMap<>();
	private Map<String, Set<Authority>> extAuthorities = new HashMap<>();
	private Map<Class<? extends FileInt>, FileMapper> mappers = new HashMap<>();

	@PostConstruct
	public void init() {
		// Must happen before any registerScanner call, because each new extension list is seeded
		// with a copy of this list.
		scannersFallback.add(fileBackendSimple);

		// Register own entities
		registerScanner(fileBackendOwnLink);
		registerScanner(fileBackendOwnNote);
		registerScanner(fileBackendOwnStream);
		registerScanner(fileBackendOwnTask);

		// Register scanners by preference:
		registerScanner(fileBackendVideo);
		registerScanner(fileBackendAudio);
		registerScanner(fileBackendImage);

		// One backend per entity class. A class registered twice keeps the backend registered
		// last.
		registerBackend(fileBackendSimple);
		registerBackend(fileBackendOwnLink);
		registerBackend(fileBackendOwnNote);
		registerBackend(fileBackendOwnStream);
		registerBackend(fileBackendOwnTask);
		registerBackend(fileBackendVideo);
		registerBackend(fileBackendAudio);
		registerBackend(fileBackendImage);

		// Writing files with the "limbostream" extension requires ROLE_NETWORK. Extensions without
		// an entry need no role.
		extAuthorities.put("limbostream", Set.of(Authority.ROLE_NETWORK));

		registerMapper(SimpleInt.class, (file, withDetails) -> MapperFile.mapSimple(file));
		registerMapper(AudioInt.class, (file, withDetails) -> MapperFile.mapAudio(file, withDetails));
		registerMapper(VideoInt.class, (file, withDetails) -> MapperFile.mapVideo(file, withDetails));
		registerMapper(ImageInt.class, (file, withDetails) -> MapperFile.mapImage(file, withDetails));
		// The own types are cast because their mapping methods take the concrete entity. The
		// caller must pass a file whose class matches the key.
		registerMapper(StreamInt.class, (file, withDetails) -> MapperFile.mapStream((StreamInt) file));
		registerMapper(LinkInt.class, (file, withDetails) -> MapperFile.mapLink((LinkInt) file));
		registerMapper(NoteInt.class, (file, withDetails) -> MapperFile.mapNote((NoteInt) file));
		registerMapper(TaskInt.class, (file, withDetails) -> MapperFile.mapTask((TaskInt) file));
	}

	private void registerMapper(Class<? extends FileInt> clazz, FileMapper fileMapper) {
		mappers.put(clazz, fileMapper);
	}

	private void registerScanner(FileScanner scanner) {
		scanner.scannableExtensions().forEach(ext -> registerScannerExtensions(ext, scanner));
	}

	private void registerScannerExtensions(String extension, FileScanner scanner) {
		if (scanners.containsKey(extension) == false) {
			// The first scanner for an extension creates its list, seeded with the fallback
			// entries, so "simple" stays last.
			scanners.put(extension, new ArrayList<>(scannersFallback));
		}
		scanners.get(extension).add(0, scanner);
	}

	private void registerBackend(FileBackend backend) {
		backend.handleClasses().forEach(cc -> backends.put(cc, backend));
	}

	@Override
	public List<FileScanner> handlersByExtension(String fileExtensionLowercased) {
		// Unknown extensions all get the same shared fallback instance, and registered lists are
		// returned directly, not as copies.
		return scanners.getOrDefault(fileExtensionLowercased, scannersFallback);
	}

	@Override
	public FileBackend backendByClass(Class<? extends FileInt> clazz) {
		// Returns null for a class no backend claims.
		return backends.get(clazz);
	}

	@Override
	public void allowedToWriteExtension(String extension) {
		// The extension must match a key exactly, including case. Each required authority is
		// passed to LimboSecurity.checkRole.
		Set<Authority> requiredAuthorities = extAuthorities.get(extension);
		if (requiredAuthorities != null) {
			requiredAuthorities.forEach(LimboSecurity::checkRole);
		}
	}

	@Override
	public FileMapper mapper(Class<? extends FileInt> clazz) {
		// Returns null for classes without a registered mapper.
		return mappers.get(clazz);
	}

}
