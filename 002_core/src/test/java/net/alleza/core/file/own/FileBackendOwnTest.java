package net.alleza.core.file.own;

import static org.junit.jupiter.api.Assertions.*;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;

import net.alleza.api.user.Authority;
import net.alleza.core.TestUsers;
import net.alleza.core.api.ex.ValidationException;
import net.alleza.core.api.file.MediaException;
import net.alleza.core.file.FileDb;
import net.alleza.core.file.dao.DaoFileImpl;
import net.alleza.core.file.own.fs.FsLimbo;
import net.alleza.core.file.own.fs.FsLimboLink;
import net.alleza.core.file.own.fs.FsLimboNote;
import net.alleza.core.file.own.fs.FsLimboStream;
import net.alleza.core.file.own.fs.FsLimboTask;
import net.alleza.core.file.own.model.LinkInt;
import net.alleza.core.file.own.model.NoteInt;
import net.alleza.core.file.own.model.StreamInt;
import net.alleza.core.file.own.model.TaskInt;
import net.alleza.core.security.LimboSecurity;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.test.util.ReflectionTestUtils;

/** Own files written as ServiceFileOwnImpl writes them, scanned back by their backends and stored with their JSON extras. */
class FileBackendOwnTest {

	private static final FileDb DB = new FileDb("own");
	private final ObjectMapper om = new ObjectMapper();
	private final DaoFileImpl daoFile = DB.dao(new DaoFileImpl());
	@TempDir
	Path dir;

	@AfterAll
	static void close() {
		DB.close();
	}

	@AfterEach
	void logout() {
		LimboSecurity.clear();
	}

	private <B extends FileBackendOwnAbstract> B backend(B backend) {
		ReflectionTestUtils.setField(backend, "objectMapper", om);
		ReflectionTestUtils.setField(backend, "daoFile", daoFile);
		return backend;
	}

	private Path write(String name, FsLimbo content) throws Exception {
		Path path = dir.resolve(name);
		om.writeValue(path.toFile(), content);
		return path;
	}

	private <T> T scanAndReload(FileBackendOwnAbstract backend, Path path, Class<T> type) {
		long id = DB.tx(() -> backend.scan(DB.folder, path, null).getId());
		return DB.tx(() -> type.cast(daoFile.getByID(id)));
	}

	@Test
	void eachKindParsedAndStored() throws Exception {
		FsLimboLink link = new FsLimboLink();
		link.setTitle("Docs");
		link.setUrl("https://example.org/docs");
		LinkInt l = scanAndReload(backend(new FileBackendOwnLink()), write("Docs.limbolink", link), LinkInt.class);
		assertEquals("Docs", l.getTitle());
		assertEquals("https://example.org/docs", l.getExtras().getUrl());
		assertEquals("Docs https://example.org/docs", l.getSearcher());
		DB.tx(() -> { // as linkUpdate does: the extras are changed in place
			((LinkInt) daoFile.getByID(l.getId())).getExtras().setUrl("https://example.org/new");
			return null;
		});
		assertEquals("https://example.org/new", DB.tx(() -> ((LinkInt) daoFile.getByID(l.getId())).getExtras().getUrl()));

		FsLimboNote note = new FsLimboNote();
		note.setTitle("Shopping");
		note.setContent("milk \"fresh\"\nbread");
		NoteInt n = scanAndReload(backend(new FileBackendOwnNote()), write("Shopping.limbonote", note), NoteInt.class);
		assertEquals("Shopping", n.getTitle());
		assertEquals("milk \"fresh\"\nbread", n.getExtras().getContent());

		FsLimboTask task = new FsLimboTask();
		task.setTitle("Call");
		task.setDone(true);
		TaskInt t = scanAndReload(backend(new FileBackendOwnTask()), write("Call.limbotask", task), TaskInt.class);
		assertEquals("Call", t.getTitle());
		assertTrue(t.getExtras().isDone());

		FsLimboStream stream = new FsLimboStream();
		stream.setTitle("Radio");
		stream.setUrl("rtsp://radio.example.org/live");
		Path streamPath = write("Radio.limbostream", stream);
		assertNull(DB.tx(() -> backend(new FileBackendOwnStream()).scan(DB.folder, streamPath, null)), "streams need ROLE_NETWORK");
		LimboSecurity.setUser(TestUsers.user(1, "bob", Authority.ROLE_NETWORK));
		StreamInt s = scanAndReload(backend(new FileBackendOwnStream()), streamPath, StreamInt.class);
		assertEquals("rtsp://radio.example.org/live", s.getExtras().getUrl());
	}

	@Test
	void badContentRefused() throws Exception {
		Path broken = dir.resolve("Broken.limbonote");
		Files.writeString(broken, "{\"title\": \"Broken\", \"content\": ");
		assertThrows(MediaException.class, () -> backend(new FileBackendOwnNote()).scan(DB.folder, broken, null));

		FsLimboLink link = new FsLimboLink();
		link.setTitle("Ftp");
		link.setUrl("ftp://example.org/");
		Path ftp = write("Ftp.limbolink", link);
		assertThrows(ValidationException.class, () -> backend(new FileBackendOwnLink()).scan(DB.folder, ftp, null));
	}
}
